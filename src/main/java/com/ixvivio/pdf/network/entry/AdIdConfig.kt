/*
 * Gson model for one ad unit entry: JSON keys map onto these property names, and closeSize may be
 * absent.
 */
package com.ixvivio.pdf.network.entry

import com.google.gson.annotations.SerializedName

data class AdIdConfig(
    // 广告id
    @SerializedName("adId")
    val adUnitId: String,
    // 广告类型
    @SerializedName("adClass")
    val adType: String,
    // 权重
    @SerializedName("adRate")
    val adWeight: Int,
    @SerializedName("closeSize")
    val closeSize: Int?
)
