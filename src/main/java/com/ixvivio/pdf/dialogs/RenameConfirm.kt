/*
 * Builds the rename confirm handler. Empty text sets the error flag and skips both callbacks.
 * Otherwise it clears the flag, calls onDismiss and then onConfirm with the current text. Focus is
 * released in both cases.
 */
package com.ixvivio.pdf.dialogs

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

private fun RenameConfirm(
    inputText: MutableState<String>,
    onDismiss: () -> Unit,
    onConfirm: (String) -> Unit,
    focusRequester: FocusRequester,
    isErrorDelegate: MutableState<Boolean>
) = {
    if (inputText.value.isEmpty()) isErrorDelegate.value = true
    else {
        isErrorDelegate.value = false
        onDismiss()
        onConfirm(inputText.value)
    }
    focusRequester.freeFocus()
}
