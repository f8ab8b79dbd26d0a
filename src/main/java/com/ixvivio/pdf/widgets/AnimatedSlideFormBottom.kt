/*
 * Fills the parent with a box pinned to the bottom center, slides content in and out by its own
 * full height as visible changes, and sends the back key to onDismiss while shown.
 */
package com.ixvivio.pdf.widgets

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

// A sheet that slides in from the bottom edge while visible; back dismisses it.
@Composable
fun AnimatedSlideFormBottom(visible: Boolean, onDismiss: () -> Unit, content: @Composable () -> Unit) {
    // Enabled only while visible, so back presses reach other handlers once the sheet is hidden.
    BackHandler(visible) { onDismiss() }
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.BottomCenter) {
        AnimatedVisibility(
            visible = visible,
            enter = slideInVertically { it },
            exit = slideOutVertically { it },
        ) {
            content()
        }
    }
}
