/*
 * Draws one page cell of the split-page grid: a bordered, rounded thumbnail with a checkbox over
 * it and a two-digit page number beneath. Tapping the thumbnail adds or removes the page's
 * zero-based index in the activity's selectIndex, which is the selection state shared with the
 * activity. The checkbox reads its checked value from that same collection, so the cell keeps no
 * selection state of its own.
 */
package com.ixvivio.pdf.ui.splitPage

import android.graphics.Bitmap
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixvivio.pdf.composeClick
import com.ixvivio.pdf.ui.theme.ColorPdf
import com.ixvivio.pdf.widgets.CoilAsyncImage
import com.ixvivio.pdf.widgets.MyCheckBox

class SplitItemContent(private val items: List<Bitmap>, private val activity: SplitPdfActivity) {

    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        val bitmap = items[index]
        Column(
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Box(
                modifier = Modifier
                    .composeClick {
                        // Toggle: an index already selected is removed, otherwise it is added, so
                        // two taps leave the selection as it was.
                        if (activity.selectIndex.contains(index)) {
                            activity.selectIndex.remove(index)
                        } else {
                            activity.selectIndex.add(index)
                        }
                    }
                    .wrapContentSize()
                    .border(1.dp, ColorPdf.borderColor, RoundedCornerShape(6.dp))
                    .clip(RoundedCornerShape(6.dp))
            ) {
                // Each thumbnail is drawn at a fixed 107 by 144 dp, whatever the bitmap's own
                // size.
                CoilAsyncImage(
                    modifier = Modifier.size(107.dp, 144.dp), bitmap
                )
                // Box stacks its children, so this checkbox sits over the thumbnail's top-left
                // corner, 15 dp down.
                Box(
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .padding(top = 15.dp)
                ) {
                    MyCheckBox(activity.selectIndex.contains(index))
                }
            }
            Spacer(Modifier.height(6.dp))
            // The zero-based index is shown one-based and padded to two digits: index 0 shows "01"
            // and index 11 shows "12". From index 99 onward the text is three digits.
            Text(text = String.format("%02d", index + 1), fontSize = 13.sp, color = Color(0xFF86888C))
        }
    }
}
