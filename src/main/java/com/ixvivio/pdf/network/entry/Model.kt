/*
 * Holds the list of language items inside a language entry.
 */
package com.ixvivio.pdf.network.entry

data class Model(
    val items: List<LanguageItem>
)
