/*
 * Wraps one Long field, systime, for Gson parsing.
 */
package com.ixvivio.pdf.network.entry

data class Ext(
    val systime: Long
)
