/*
 * Draws one row of the PDF picker list: a checkbox showing whether the file at the given index is
 * in the activity's selectedItems, a PDF icon, the file name, and a line with the date and size.
 * Tapping anywhere on the row runs ChoosePdfScreenToggleLambda for that same file, so the checkbox
 * and the selection both come from one collection.
 */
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

/**
 * Holds the list the row indexes into and the activity whose selectedItems the row reads and
 * changes.
 */
class ChoosePdfItemContent(private val items: List<PdfFile>, private val activity: MergeActivity) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, because items[index] throws otherwise.
        val file = items[index]
        // A new toggle is built for this file each time the row is composed.
        val toggle = ChoosePdfScreenToggleLambda(activity, file)
        // The top padding comes before the background, so the 16dp gap lies outside the white
        // rounded card. The later horizontal padding insets the content inside it.
        Row(
            modifier = Modifier
                .padding(top = 16.dp)
                .fillMaxWidth()
                .height(80.dp)
                .background(Color.White, RoundedCornerShape(8.dp))
                .padding(horizontal = 16.dp)
                .composeClick { toggle() }, verticalAlignment = Alignment.CenterVertically
        ) {
            // The checked state is membership in selectedItems at composition time, so it depends
            // on how PdfFile compares for equality.
            MyCheckBox(activity.selectedItems.contains(file))
            Spacer(modifier = Modifier.width(11.dp))
            CoilAsyncImage(
                Modifier.size(25.dp, 30.dp),
                R.drawable.icon_pdf,
                ContentScale.FillWidth
            )
            Column(modifier = Modifier.padding(start = 12.dp)) {
                // maxLines = 1 keeps a long file name on one line, so the content fits the fixed
                // 80dp row height.
                Text(
                    modifier = Modifier.padding(bottom = 8.dp),
                    text = file.fileName,
                    fontSize = 15.sp,
                    color = Color.Black,
                    maxLines = 1
                )
                // The timestamp is formatted with the pattern MM/dd/yyyy and joined to the
                // formatted size with " - ".
                Text(
                    text = "${timestampToString(file.time, "MM/dd/yyyy")} - ${formatFileSize(file.size)}",
                    fontSize = 13.sp,
                    color = ColorPdf.gray
                )
            }
        }
    }
}
