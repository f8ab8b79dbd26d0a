/*
 * Holds a settings reply that Gson fills from JSON: on/off switches named after app screens and
 * actions, a list of per-place ad configs, and display count limits.
 */
package com.ixvivio.pdf.network.entry

import com.google.gson.annotations.SerializedName

data class ReturnData(
    @SerializedName("ScreenLimit") val screenLimit:Int,//投放屏数量限制
    val o_start_hot:Boolean,
    val o_start_cold:Boolean,
    val i_start_page:Boolean,
    val i_start_guide:Boolean,
    val i_preview:Boolean,
    val i_preview_back:Boolean,
    val i_preview_merge:Boolean,
    val i_preview_split:Boolean,
    val i_preview_speak:Boolean,
    val i_preview_translate:Boolean,
    val i_tool_merge:Boolean,
    val i_tool_split:Boolean,
    val i_tool_speak:Boolean,
    val i_tool_translate:Boolean,
    val i_merge_back:Boolean,
    val i_split_back:Boolean,
    val i_speak_back:Boolean,
    val i_translate_back:Boolean,
    val i_home_tool:Boolean,
    val i_home_recent:Boolean,
    val adConfigList:MutableList<AdPlaceConfig>,
    @SerializedName("IntShowCount") val intShowCount:Int=60,
    @SerializedName("IntShowHours") val intShowHours:Int=10,
    @SerializedName("IntShowDay") val intShowDay:Int=50,

)
