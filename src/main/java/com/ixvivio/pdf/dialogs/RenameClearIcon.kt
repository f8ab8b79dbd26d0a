/*
 * Shows a 12 dp clickable x icon that empties the rename text state when tapped.
 */
package com.ixvivio.pdf.dialogs

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.ixvivio.pdf.composeClick
import com.ixvivio.pdf.widgets.CoilAsyncImage
import com.pdf.ai.scanner.R

@Composable
private fun RenameClearIcon(inputText: MutableState<String>) {
    // The click lambda comes from RenameClearInput and is remembered with inputText as the key. It
    // is rebuilt only when a different state object is passed, not on every recomposition.
    CoilAsyncImage(
        modifier = Modifier
            .composeClick(onClick = remember(inputText) { RenameClearInput(inputText) })
            .size(12.dp),
        model = R.drawable.icon_x
    )
}
