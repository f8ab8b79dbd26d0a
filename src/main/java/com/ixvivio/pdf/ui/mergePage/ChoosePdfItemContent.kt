package com.ixvivio.pdf.ui.mergePage

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixvivio.pdf.composeClick
import com.ixvivio.pdf.timestampToString
import com.ixvivio.pdf.ui.homePage.logic.PdfFile
import com.ixvivio.pdf.ui.homePage.logic.formatFileSize
import com.ixvivio.pdf.ui.theme.ColorPdf
import com.ixvivio.pdf.widgets.CoilAsyncImage
import com.ixvivio.pdf.widgets.MyCheckBox
import com.pdf.ai.scanner.R
import kotlin.jvm.internal.Lambda

class ChoosePdfItemContent(private val items: MutableList<Any?>, private val activity: MergeActivity) : Lambda<Unit>(4),
    Function4<LazyItemScope, Int, Composer, Int, Unit> {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        // Track which parameters changed so the item can be skipped when nothing did
        var dirty = changed
        // Mask 14 covers the scope bits. If the caller left them unset, ask the composer: 4 means
        // changed, 2 means unchanged.
        if (changed and 14 == 0) {
            dirty = dirty or
                    (if (composer.changed(scope)) 4 else 2)
        }
        // Mask 112 covers the index bits, with the same rule shifted: 32 means changed, 16 means
        // unchanged.
        if (changed and 112 == 0) {
            dirty = dirty or
                    (if (composer.changed(index)) 32 else 16)
        }
        // Skips only when scope and index both read unchanged (2 and 16 within 146) and the
        // composer permits skipping.
        if (dirty and 731 == 146 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        // The trace start and the end below sit behind the same check, so they stay paired.
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(
                -1091073711,
                dirty,
                -1,
                "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:183)"
            )
        }
        // Throws ClassCastException if items holds anything other than a PdfFile.
        val file = items[index] as PdfFile
        val toggle = ChoosePdfScreenToggleLambda(activity, file)
        Row(
            modifier = Modifier
                .padding(top = 16.dp)
                .fillMaxWidth()
                .height(80.dp)
                .background(Color.White, RoundedCornerShape(8.dp))
                .padding(horizontal = 16.dp)
                .composeClick { toggle() }, verticalAlignment = Alignment.CenterVertically
        ) {
            // The checkbox state is read from the current selection each time this item composes.
            MyCheckBox(activity.selectedItems.contains(file))
            Spacer(modifier = Modifier.width(11.dp))
            CoilAsyncImage(
                Modifier.size(25.dp, 30.dp),
                R.drawable.icon_pdf,
                ContentScale.FillWidth
            )
            Column(modifier = Modifier.padding(start = 12.dp)) {
                Text(
                    modifier = Modifier.padding(bottom = 8.dp),
                    text = file.fileName,
                    fontSize = 15.sp,
                    color = Color.Black,
                    maxLines = 1
                )
                // Shows the date as MM/dd/yyyy, then the formatted file size.
                Text(
                    text = "${timestampToString(file.time, "MM/dd/yyyy")} - ${formatFileSize(file.size)}",
                    fontSize = 13.sp,
                    color = ColorPdf.gray
                )
            }
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd()
        }
    }
}
