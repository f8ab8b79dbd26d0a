/*
 * Gson model for one ad placement: its switch, server location name and weighted candidate units.
 */
package com.ixvivio.pdf.network.entry

import com.google.gson.annotations.SerializedName

data class AdPlaceConfig(
    //总开关
    @SerializedName("advSwitch")
    val enabled: Boolean,
    //服务器定义位置
    @SerializedName("advLocation")
    val place: String,
    @SerializedName( "innerAd")
    val adIds: List<AdIdConfig>
)
