/*
 * Fixed colors shared by the Compose screens, all fully opaque.
 */
package com.ixvivio.pdf.ui.theme

import androidx.compose.ui.graphics.Color

object ColorPdf {
    val homeBg = Color(0xFFF4F5F7)
    val gray = Color(0xFF86888C)
    val OKBtn = Color(0xFF383F4D)
    val cancel = Color(0xFFEDF2F6)
    val borderColor = Color(0xFFDEE0E2)
}
