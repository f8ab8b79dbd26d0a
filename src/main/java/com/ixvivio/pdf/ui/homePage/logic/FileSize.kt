/*
 * Turns a byte count into a two-decimal string in the largest binary unit that keeps the value at
 * least 1.
 */
package com.ixvivio.pdf.ui.homePage.logic

import kotlin.math.ln
import kotlin.math.pow

@JvmName("formatFileSizeOf")
fun Long.formatFileSize(): String = formatFileSize(this)

fun formatFileSize(sizeInBytes: Long): String {
    // Zero and negative sizes stop here, since their logarithm is undefined.
    if (sizeInBytes <= 0) return "0 B"

    val units = arrayOf("B", "KB", "MB", "GB", "TB")
    // Floor of log base 1024: 1536 bytes gives index 1, shown as "1.50 KB".
    val unitIndex = (ln(sizeInBytes.toDouble()) / ln(1024.0)).toInt()
    val sizeInUnit = sizeInBytes / 1024.0.pow(unitIndex.toDouble())

    return "%.2f %s".format(sizeInUnit, units[unitIndex])
}
