/*
 * Draws one row of the merge confirmation list for the PdfFile at a given index. The row holds a
 * merge icon, a PDF icon, the file name, a date-and-size line, and a tap target that removes the
 * file. The list is fixed at construction and indexed on each call, so the index must fall within
 * items or the lookup throws. Removal is handed to ConfirmScreenRemoveLambda, built from the
 * activity and this row's item.
 */
package com.ixvivio.pdf.ui.mergePage

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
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
import com.pdf.ai.scanner.R

class ConfirmScreenItem(
    private val items: List<PdfFile>,
    private val activity: MergeActivity
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // Looked up on every composition, so the row shows whatever item the captured list holds
        // at this index.
        val item = items[index]
        Row(
            modifier = Modifier
                .padding(top = 16.dp)
                .fillMaxWidth()
                .height(80.dp)
                .background(
                    Color.White, RoundedCornerShape(8.dp)
                )
            , verticalAlignment = Alignment.CenterVertically
        ) {

            Spacer(modifier = Modifier.width(22.dp))

            CoilAsyncImage(
                Modifier.size(13.dp, 15.dp),
                R.drawable.icon_merge_item
            )
            Spacer(modifier = Modifier.width(16.dp))
            CoilAsyncImage(
                Modifier.size(25.dp, 30.dp),
                R.drawable.icon_pdf,
                ContentScale.FillWidth
            )

            Column(Modifier.padding(start = 12.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {

                // Held to one line and 90 percent of the column's width, so a long name does not
                // wrap into the metadata line below.
                Text(
                    text = item.fileName,
                    color = Color.Black,
                    modifier = Modifier
                        .padding(bottom = 8.dp)
                        .fillMaxWidth(0.9f),
                    fontSize = 15.sp,
                    maxLines = 1,
                )
                // Joins the timestamp, formatted with the month/day/year pattern, to the size
                // string from formatFileSize, with a dash between them.
                Text(
                    text = "${timestampToString(item.time,"MM/dd/yyyy")} - ${formatFileSize(item.size)}",
                    color = ColorPdf.gray,
                    fontSize = 13.sp,
                )
            }
            // Takes up the leftover width, which pushes the remove icon to the row's right edge
            // with a 19dp margin after it.
            Spacer(modifier = Modifier.weight(1f))
            CoilAsyncImage(
                Modifier
                    .composeClick(onClick = ConfirmScreenRemoveLambda(activity, item))
                    .size(16.dp),
                R.drawable.icon_x
            )
            Spacer(modifier = Modifier.width(19.dp))

        }
    }
}
