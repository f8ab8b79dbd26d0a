// Stand-in for the PDF viewer widget's configurator (a renderer, not served): collects a PDFView's source and listeners, then load() shows the document.
package configurator

import android.content.Context
import android.graphics.Canvas
import com.module.androidpdfview.PDFView
import com.tom_roush.pdfbox.pdmodel.PDDocument
import listener.DrawListener
import listener.PageChangeListener
import listener.TouchListener
import pagefit.PageFitPolicy

fun interface PdfSource {
    fun open(context: Context): PDDocument
}

/** Drawn over the pages; position runs from 0 (top of the document) to 1 (bottom). */
interface ScrollHandle {
    fun draw(canvas: Canvas, width: Int, height: Int, position: Float)
}

fun interface OnLoadCompleteListener {
    fun loadComplete(pageCount: Int)
}

fun interface OnRenderListener {
    fun onInitiallyRendered(pageCount: Int)
}

class PdfConfigurator(val pdfView: PDFView, val source: PdfSource) {
    var scrollHandle: ScrollHandle? = null
    var onPageChangeListener: PageChangeListener? = null
    var onTapListener: TouchListener? = null
    var pageFitPolicy = PageFitPolicy.WIDTH
    var onDrawListener: DrawListener? = null
    var onLoadCompleteListener: OnLoadCompleteListener? = null
    var onRenderListener: OnRenderListener? = null
    var enableSwipe = true

    fun load() = pdfView.load(this)
}
