package com.ixvivio.pdf.network.entry

/**
 * IntShowCount, IntShowHours and IntShowDay default to 60, 10 and 50 only when a constructor call
 * omits them. copy() shares the same adConfigList instance.
 */
data class ReturnData(
    val ScreenLimit:Int,//投放屏数量限制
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
    val IntShowCount:Int=60,
    val IntShowHours:Int=10,
    val IntShowDay:Int=50,

)
