package com.ixvivio.pdf.dialogs

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

// Requests focus on the input field after a short delay.
private suspend fun RenameDialogFocus(
    focusRequester: FocusRequester
) {
    // If the coroutine is cancelled during these 100 ms, focus is never requested.
    delay(100)
    focusRequester.requestFocus()
}
