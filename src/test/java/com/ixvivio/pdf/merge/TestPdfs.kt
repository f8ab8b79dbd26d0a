/*
 * Builds blank PDFs in the cache directory with one page per given width, each 300 high, and reads
 * page widths back, so tests can tell which source page landed where. make returns the file
 * wrapped by MainViewModel.getPdfFile, and a reused name overwrites the file.
 */
package com.ixvivio.pdf.merge

import android.content.Context
import com.ixvivio.pdf.ui.homePage.logic.MainViewModel
import com.ixvivio.pdf.ui.homePage.logic.PdfFile
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import java.io.File

/** Test PDFs whose pages are told apart by their widths. */
object TestPdfs {
    fun make(context: Context, name: String, vararg widths: Float): PdfFile {
        PDFBoxResourceLoader.init(context)
        val file = File(context.cacheDir, "$name.pdf")
        PDDocument().use { doc ->
            widths.forEach { doc.addPage(PDPage(PDRectangle(it, 300f))) }
            doc.save(file)
        }
        return MainViewModel.getPdfFile(file)
    }

    fun widths(file: File): List<Float> =
        PDDocument.load(file).use { doc -> doc.pages.map { it.mediaBox.width } }
}
