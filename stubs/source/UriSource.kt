// Stand-in for the PDF viewer widget's Uri source (a renderer, not served): opens the PDF behind a content Uri with pdfbox-android.
package source

import android.content.Context
import android.net.Uri
import com.tom_roush.pdfbox.pdmodel.PDDocument
import configurator.PdfSource

class UriSource : PdfSource {
    lateinit var uri: Uri

    override fun open(context: Context): PDDocument =
        requireNotNull(context.contentResolver.openInputStream(uri)).use { PDDocument.load(it) }
}
