/*
 * Saves a PDF named after name in the cache directory with one page per line, drawing each
 * non-empty line in 12 pt Helvetica at (40, 700), and returns it wrapped by
 * MainViewModel.getPdfFile. Reusing a name overwrites the earlier file.
 */
package com.ixvivio.pdf

import android.content.Context
import com.ixvivio.pdf.ui.homePage.logic.MainViewModel
import com.ixvivio.pdf.ui.homePage.logic.PdfFile
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font
import java.io.File

/** A PDF with a page for each line holding that line; an empty line leaves its page without text. */
object TestText {
    fun pdf(context: Context, name: String, vararg lines: String): PdfFile {
        // PDFBox on Android needs its resources loaded from a context before a standard font such
        // as Helvetica can be used.
        PDFBoxResourceLoader.init(context)
        val file = File(context.cacheDir, "$name.pdf")
        PDDocument().use { doc ->
            lines.forEach { line ->
                val page = PDPage()
                doc.addPage(page)
                if (line.isNotEmpty()) PDPageContentStream(doc, page).use {
                    it.beginText()
                    it.setFont(PDType1Font.HELVETICA, 12f)
                    it.newLineAtOffset(40f, 700f)
                    it.showText(line)
                    it.endText()
                }
            }
            doc.save(file)
        }
        return MainViewModel.getPdfFile(file)
    }
}
