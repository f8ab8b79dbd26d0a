package com.ixvivio.pdf.ui.previewPage

import android.content.Context
import android.graphics.Canvas
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import configurator.ScrollHandle

/**
 * Draws icon at the right edge of the viewer, as far down as the document is scrolled.
 */
class MyScrollHandle(context: Context, @DrawableRes icon: Int) : ScrollHandle {
    private val drawable = ContextCompat.getDrawable(context, icon)

    override fun draw(canvas: Canvas, width: Int, height: Int, position: Float) {
        val icon = drawable ?: return
        val top = ((height - icon.intrinsicHeight) * position).toInt()
        icon.setBounds(width - icon.intrinsicWidth, top, width, top + icon.intrinsicHeight)
        icon.draw(canvas)
    }
}
