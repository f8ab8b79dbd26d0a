/*
 * Builds a focus-change handler that shows the soft keyboard when the field gains focus. A null
 * controller or a focus loss does nothing.
 */
package com.ixvivio.pdf.dialogs

import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.platform.SoftwareKeyboardController

private fun RenameFocusListener(
    keyboardController: SoftwareKeyboardController?
) = { it: FocusState ->
    if (it.isFocused) {
        keyboardController?.show()
    }
}
