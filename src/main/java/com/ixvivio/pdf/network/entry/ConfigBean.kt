/*
 * Top-level Gson shape of pdf_config: code, message and ReturnData payload.
 */
package com.ixvivio.pdf.network.entry

data class ConfigBean(
    val respCode: Int,
    val respMessage: String,
    val returnData: ReturnData
)
