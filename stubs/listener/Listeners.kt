// Stand-in for the PDF viewer widget's listener interfaces (a renderer, not served): page changes, taps, page overlays.
package listener

import android.graphics.Canvas
import android.view.MotionEvent

fun interface PageChangeListener {
    fun onPageChanged(page: Int, pageCount: Int)
}

fun interface TouchListener {
    fun onTouch(event: MotionEvent): Boolean
}

fun interface DrawListener {
    fun onDraw(canvas: Canvas, pageWidth: Float, pageHeight: Float, pageNb: Int)
}
