/*
 * Describes one language by name and code, plus a selection flag that starts false.
 */
package com.ixvivio.pdf.network.entry

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

data class LanguageItem(
    val language: String,
    val languageCode: String,
    var isSelect: MutableState<Boolean> = mutableStateOf(false),
)
