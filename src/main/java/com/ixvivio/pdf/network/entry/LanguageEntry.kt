/*
 * Pairs a status code and message with a model of language items.
 */
package com.ixvivio.pdf.network.entry

data class LanguageEntry(
    val ext: Ext,
    val model: Model,
    val msg: String,
    val status: Int
)
