/*
 * Ad format keys and their groups. allIntType is what canLoadAd counts against the daily limit,
 * and allViewType joins the native and banner types.
 */
package com.ixvivio.pdf.ad

object AdType {
    // 开屏广告
    const val start = "start"

    // 插页广告
    const val int = "int"

    // 全屏原生广告
    const val fullNav = "fullnav"

    // 原生广告
    const val nav = "nav"

    // 横幅广告
    const val ban = "ban"

    val allIntType = listOf(
        int,
        fullNav,
    )

    val allNativeType = listOf(nav)

    val allBanType = listOf(ban)

    val allViewType = allNativeType + allBanType
}
