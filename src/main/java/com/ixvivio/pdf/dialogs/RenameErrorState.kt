/*
 * Creates a new Boolean state starting at false. Callers must remember it to keep it across
 * recompositions.
 */
package com.ixvivio.pdf.dialogs

import androidx.compose.runtime.mutableStateOf

@Suppress("NOTHING_TO_INLINE")
private inline fun RenameErrorState() = mutableStateOf(false)
