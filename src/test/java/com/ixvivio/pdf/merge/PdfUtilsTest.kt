/*
 * Checks PdfUtils on a three-page PDF from TestText: "Needle" is found on page [2] though the text
 * reads "needle", so search ignores case and counts pages from one, while extraction reaches that
 * same page with index 1, counting from zero.
 */
package com.ixvivio.pdf.merge

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.ixvivio.pdf.TestText
import com.ixvivio.pdf.utils.PdfUtils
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
        val file = TestText.pdf(context, "text", "first page", "the needle here", "last page").file
        assertEquals(listOf(2), PdfUtils.findTextInPdf(file.path, "Needle"))
        assertTrue(PdfUtils.extractTextFromPdf(file.path, 1).contains("needle"))
    }
}
