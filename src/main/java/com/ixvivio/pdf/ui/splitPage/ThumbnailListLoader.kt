/*
 * Suspend loader that returns thumbnails for the current PDF and does not use its coroutine scope
 * argument.
 */
package com.ixvivio.pdf.ui.splitPage

import android.graphics.Bitmap
import com.ixvivio.pdf.utils.PdfUtils
import kotlinx.coroutines.CoroutineScope

class ThumbnailListLoader(private val activity: SplitPdfActivity) : suspend (CoroutineScope) -> List<Bitmap> {
    override suspend fun invoke(scope: CoroutineScope): List<Bitmap> {
        // Throws if pdfFile is null.
        return PdfUtils.getPdfThumbnails(activity.pdfFile!!.filePath)
    }
}
