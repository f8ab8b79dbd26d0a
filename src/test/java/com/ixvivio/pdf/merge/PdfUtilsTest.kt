package com.ixvivio.pdf.merge

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.ixvivio.pdf.utils.PdfUtils
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class PdfUtilsTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun findsTextOnOneBasedPages() {
        PDFBoxResourceLoader.init(context)
        val file = File(context.cacheDir, "text.pdf")
        PDDocument().use { doc ->
            listOf("first page", "the needle here", "last page").forEach { line ->
                val page = PDPage()
                doc.addPage(page)
                PDPageContentStream(doc, page).use {
                    it.beginText()
                    it.setFont(PDType1Font.HELVETICA, 12f)
                    it.newLineAtOffset(50f, 700f)
                    it.showText(line)
                    it.endText()
                }
            }
            doc.save(file)
        }
        assertEquals(listOf(2), PdfUtils.findTextInPdf(file.path, "Needle"))
        assertTrue(PdfUtils.extractTextFromPdf(file.path, 1).contains("needle"))
    }
}
