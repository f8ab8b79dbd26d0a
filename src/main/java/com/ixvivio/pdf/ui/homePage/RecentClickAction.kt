/*
 * Handles a click that selects index 1. It ignores the click when index 1 is already selected.
 * Otherwise it logs an enter_home_click event, increments the activity's recentClick counter and,
 * on odd counts with the config flag on, shows a GlobalAdManager ad fullscreen before setting the
 * index.
 */
package com.ixvivio.pdf.ui.homePage

import androidx.compose.runtime.MutableState
import com.ixvivio.pdf.App
import com.ixvivio.pdf.ad.GlobalAdManager
import com.ixvivio.pdf.ad.ext.showFullscreen
import com.ixvivio.pdf.network.Repository

internal class RecentClickAction(
    private val index: MutableState<Int>,
    private val mainActivity: MainActivity,
) : () -> Unit {
    override fun invoke() {
        if (index.value == 1) return
        App.firebaseEvent(
            "enter_home_click", "主页点击 recent", RecentRejectParams
        )
        // The counter starts at 1 and rises before the check, so with i_home_recent on, clicks 2, 4,
        // 6 show the ad.
        mainActivity.recentClick++
        if (mainActivity.recentClick % 2 == 1 && Repository.config.i_home_recent) {
            GlobalAdManager
                .loadIntAd(
                    mainActivity, "finish"
                )
                .use()
                .showFullscreen(mainActivity, "i_home_recent", RecentAdShownCallback)
        }
        // This runs whether or not the ad branch ran, so the selection always ends at 1.
        index.value = 1
    }
}
