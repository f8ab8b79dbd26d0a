package com.ixvivio.pdf.ui.readPage

/**
 * Reading a whole PDF is the sentence reader started with the PdfFile under "path" instead of
 * "content"/"title": one screen, one manifest entry.
 */
typealias ReadActivity = ReadDetailActivity
