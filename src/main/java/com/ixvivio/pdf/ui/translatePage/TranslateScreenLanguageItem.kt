/*
 * Draws one entry of the translate screen's language list as lazy-list item content. The row shows
 * the language name, a flexible gap, and a check box for the item's selected flag. A click hands
 * the item to the activity's view model to pick it.
 */
package com.ixvivio.pdf.ui.translatePage

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixvivio.pdf.composeClick
import com.ixvivio.pdf.network.entry.LanguageItem
import com.ixvivio.pdf.widgets.MyCheckBox

/**
 * Row of the language list: shows the language name and a check box, and picks
 * the language on click.
 */
class TranslateScreenLanguageItem(
    private val items: List<LanguageItem>,
    private val activity: TranslateActivity
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index comes from the lazy list and must lie within items, or this throws.
        val item = items[index]
        // Padding comes before height, so each row takes 35 dp: 25 dp of content plus 10 dp of
        // space below.
        Row(
            modifier = Modifier
                .composeClick { activity.viewModel.pickLanguage(item) }
                .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 10.dp)
                .fillMaxWidth()
                .height(25.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = item.language,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold
            )
            // Weight 1 takes all leftover width, which pushes the check box to the row's end.
            Spacer(modifier = Modifier.weight(1f))
            MyCheckBox(item.isSelect.value)
        }
    }
}
