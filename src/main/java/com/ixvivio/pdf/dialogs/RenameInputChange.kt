/*
 * Builds a change handler that writes each new string straight into the text state, unfiltered.
 */
package com.ixvivio.pdf.dialogs

import androidx.compose.runtime.MutableState

private fun RenameInputChange(
    inputText: MutableState<String>
) = { it: String -> inputText.value = it }
