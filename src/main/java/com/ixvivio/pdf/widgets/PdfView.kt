/*
 * Shows a PDF in Compose through an inflated PDFView, with a horizontal strip of page thumbnails
 * for moving around it. PdfPreView builds a configurator for a path or Uri, attaches listeners,
 * loads the document, then passes the view out through onPdfView. PdfBottomBar takes that view,
 * which may still be null, and a currentPage state. Tapping a thumbnail writes that state and
 * jumps the view there, and the same state drives the highlight and the strip's auto-scroll.
 */
package com.ixvivio.pdf.widgets

import android.graphics.Bitmap
import android.net.Uri
import android.view.LayoutInflater
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.ixvivio.pdf.composeClick
import com.module.androidpdfview.PDFView
import com.pdf.ai.scanner.R
import configurator.OnLoadCompleteListener
import configurator.OnRenderListener
import configurator.PdfConfigurator
import source.FileSource
import source.UriSource
import java.io.File

/**
 * view may be null until PdfPreView has passed it out, and tapping then still moves the highlight.
 */
@Composable
fun PdfBottomBar(
    thumbnailsList: SnapshotStateList<Bitmap>,
    view: PDFView?,
    currentPage: MutableState<Int>,
    modifier: Modifier
) {
    // Nothing is composed, scroll state included, until at least one bitmap is in the list.
    if (!thumbnailsList.isEmpty()) {
        val lazyListState = rememberLazyListState()
        // Keyed on the page number, so each change cancels any running scroll and animates the row
        // to bring the current page's thumbnail to the front.
        LaunchedEffect(currentPage.value) {
            lazyListState.animateScrollToItem(currentPage.value)
        }
        LazyRow(
            modifier = modifier.padding(
                vertical = 12.dp
            ), state = lazyListState
        ) {
            items(thumbnailsList.size) { index ->
                val bitmap = thumbnailsList[index]
                // The current page gets the dark colour and others the light one; the page label
                // background below uses the same pair.
                val borderColor =
                    if (currentPage.value == index) Color(0xFF383F4D) else Color(0xFFDEE0E2)
                Box(
                    modifier = Modifier
                        .composeClick {
                            // Setting the state first means the highlight and scroll follow the
                            // tap even when view is null and jumpTo is skipped.
                            currentPage.value = index
                            view?.jumpTo(index)
                        }
                        .padding(horizontal = 10.dp)
                        .size(width = 50.dp, height = 67.dp)
                        .border(1.dp, color = borderColor, shape = RoundedCornerShape(4.dp))
                        .clip(RoundedCornerShape(4.dp))
                ) {
                    CoilAsyncImage(
                        modifier = Modifier.align(Alignment.Center),
                        model = bitmap
                    )
                    // Labels are 1-based, so index 0 shows "1".
                    Text(
                        text = "${index + 1}",
                        color = Color.White,
                        fontSize = 10.sp,
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .background(
                                if (currentPage.value == index) Color(0xFF383F4D) else Color(
                                    0xFFDEE0E2
                                )
                            )
                            .padding(horizontal = 5.dp),
                    )
                }
            }
        }
    }

}

/**
 * file is only acted on when it is a String or a Uri; any other type leaves the view empty and
 * onPdfView is never called.
 */
@Composable
fun PdfPreView(
    file: Any,
    modifier: Modifier,
    viewModeState: MutableState<Boolean>,
    onPageChange: (pageNum: Int) -> Unit,
    onPdfView: (PDFView) -> Unit
) {
    Box(
        modifier = modifier
    ) {
        // The factory runs once, while update can run again; every run builds a new configurator
        // and calls load(), reloading the document. Unsupported file types return early before
        // anything is configured.
        AndroidView(factory = { context ->
            LayoutInflater.from(context).inflate(R.layout.layout_pdf, null, false) as PDFView

        },
            modifier = Modifier.fillMaxSize(),
            update = { view ->
                val configurator =
                    when (file) {
                        is String -> {
                            // A String is treated as a file system path.
                            PdfConfigurator(view, FileSource(File(file)))

                        }

                        is Uri -> {

                            // UriSource is built empty and given its uri afterwards, before it
                            // reaches the configurator.
                            val uriSource = UriSource()
                            uriSource.uri = file
                            PdfConfigurator(view, uriSource)

                        }

                        else -> return@AndroidView
                    }
                configurator.onPageChangeListener = PdfPreviewCallbacks(onPageChange)
                configurator.onLoadCompleteListener = OnLoadCompleteListener { }
                configurator.onRenderListener = OnRenderListener { }
                // Any touch on the document marks the state; the event is not consumed
                configurator.onTapListener = PdfPreviewCallbacks(viewModeState)
                configurator.onDrawListener = PdfCanvasDrawer()
                configurator.enableSwipe = true
                configurator.load()
                onPdfView(view)
            })

    }
}
