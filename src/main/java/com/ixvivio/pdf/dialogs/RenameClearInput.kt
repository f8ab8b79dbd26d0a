/*
 * Returns a lambda that resets the text state to an empty string. It does not clear the text when
 * RenameClearInput itself is called.
 */
package com.ixvivio.pdf.dialogs

import androidx.compose.runtime.MutableState

@Suppress("NOTHING_TO_INLINE")
internal inline fun RenameClearInput(
    inputText: MutableState<String>
) = { inputText.value = "" }
