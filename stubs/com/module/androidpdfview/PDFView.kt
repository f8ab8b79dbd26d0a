// Stand-in for the PDF viewer widget (a renderer, not served): pages one under another, fitted to the width, drawn with pdfbox-android.
package com.module.androidpdfview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.LruCache
import android.util.SizeF
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.OverScroller
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.rendering.PDFRenderer
import configurator.PdfConfigurator
import java.util.concurrent.Executors

class PDFView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    /** Fling state: a fling runs while flinging is true and the scroller has not finished. */
    class Animator(context: Context) {
        var flinging = false
        val scroller = OverScroller(context)
    }

    val animator = Animator(context)
    var pageCount = 0
        private set
    var currentPage = 0
        private set
    private var configurator: PdfConfigurator? = null
    private var document: PDDocument? = null
    private var sizes = emptyList<SizeF>()
    private var offset = 0f
    private var rendered = false
    private val bitmaps = LruCache<Int, Bitmap>(4)
    private val rendering = HashSet<Int>()
    private val pagePaint = Paint().apply { color = Color.WHITE }

    private val gestures = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean {
            animator.flinging = false
            animator.scroller.forceFinished(true)
            return true
        }

        override fun onSingleTapConfirmed(e: MotionEvent) = configurator?.onTapListener?.onTouch(e) ?: false

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, dx: Float, dy: Float): Boolean {
            if (configurator?.enableSwipe != false) moveTo(offset + dy)
            return true
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, vx: Float, vy: Float): Boolean {
            if (configurator?.enableSwipe == false) return false
            animator.flinging = true
            animator.scroller.fling(0, offset.toInt(), 0, -vy.toInt(), 0, 0, 0, maxOffset().toInt())
            postInvalidateOnAnimation()
            return true
        }
    })

    fun load(configurator: PdfConfigurator) {
        close()
        this.configurator = configurator
        val doc = try {
            configurator.source.open(context)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        document = doc
        sizes = doc?.pages?.map { page ->
            val box = page.cropBox
            if (page.rotation % 180 == 0) SizeF(box.width, box.height) else SizeF(box.height, box.width)
        } ?: emptyList()
        pageCount = sizes.size
        configurator.onLoadCompleteListener?.loadComplete(pageCount)
        jumpTo(0)
    }

    fun jumpTo(page: Int) {
        if (pageCount == 0) return
        currentPage = page.coerceIn(0, pageCount - 1)
        offset = pageTop(currentPage).coerceIn(0f, maxOffset())
        invalidate()
        configurator?.onPageChangeListener?.onPageChanged(currentPage, pageCount)
    }

    private fun pageHeight(page: Int) = sizes[page].height * width / sizes[page].width

    private fun pageTop(page: Int) = (0 until page).sumOf { pageHeight(it).toDouble() + SPACING }.toFloat()

    private fun maxOffset() = (pageTop(pageCount) - SPACING - height).coerceAtLeast(0f)

    private fun moveTo(y: Float) {
        offset = y.coerceIn(0f, maxOffset())
        val center = offset + height / 2f
        val page = (0 until pageCount).lastOrNull { pageTop(it) <= center } ?: 0
        if (page != currentPage) {
            currentPage = page
            configurator?.onPageChangeListener?.onPageChanged(page, pageCount)
        }
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        bitmaps.evictAll()
        if (pageCount > 0) offset = pageTop(currentPage).coerceIn(0f, maxOffset())
    }

    override fun computeScroll() {
        if (animator.flinging && animator.scroller.computeScrollOffset()) {
            moveTo(animator.scroller.currY.toFloat())
            postInvalidateOnAnimation()
        } else {
            animator.flinging = false
        }
    }

    override fun onTouchEvent(event: MotionEvent) = gestures.onTouchEvent(event) || super.onTouchEvent(event)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val config = configurator ?: return
        var top = -offset
        for (page in 0 until pageCount) {
            val h = pageHeight(page)
            if (top + h > 0 && top < height) {
                canvas.save()
                canvas.translate(0f, top)
                canvas.drawRect(0f, 0f, width.toFloat(), h, pagePaint)
                bitmap(page)?.let { canvas.drawBitmap(it, null, RectF(0f, 0f, width.toFloat(), h), null) }
                config.onDrawListener?.onDraw(canvas, width.toFloat(), h, page)
                canvas.restore()
            }
            top += h + SPACING
        }
        val max = maxOffset()
        config.scrollHandle?.draw(canvas, width, height, if (max > 0) offset / max else 0f)
    }

    /** The cached page, or null while it is rendered on the background thread. */
    private fun bitmap(page: Int): Bitmap? {
        bitmaps.get(page)?.let { return it }
        val doc = document ?: return null
        val scale = width / sizes[page].width
        if (rendering.add(page)) executor.execute {
            val bitmap = try {
                PDFRenderer(doc).renderImage(page, scale)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            post {
                rendering.remove(page)
                if (bitmap != null && doc == document) {
                    bitmaps.put(page, bitmap)
                    invalidate()
                    if (!rendered) {
                        rendered = true
                        configurator?.onRenderListener?.onInitiallyRendered(pageCount)
                    }
                }
            }
        }
        return null
    }

    private fun close() {
        val doc = document ?: return
        document = null
        rendered = false
        bitmaps.evictAll()
        executor.execute { doc.close() }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        close()
    }

    private companion object {
        const val SPACING = 12f
        val executor = Executors.newSingleThreadExecutor { Thread(it, "PDFView").apply { isDaemon = true } }
    }
}
