// Stand-in for the PDF viewer widget's file source (a renderer, not served): opens a PDF file with pdfbox-android.
package source

import android.content.Context
import com.tom_roush.pdfbox.pdmodel.PDDocument
import configurator.PdfSource
import java.io.File

class FileSource(val file: File) : PdfSource {
    override fun open(context: Context): PDDocument = PDDocument.load(file)
}
