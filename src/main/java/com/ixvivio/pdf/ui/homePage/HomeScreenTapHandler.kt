package com.ixvivio.pdf.ui.homePage

import android.content.Intent
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect
import com.ixvivio.pdf.App
import com.ixvivio.pdf.ad.GlobalAdManager
import com.ixvivio.pdf.ad.ext.showFullscreen
import com.ixvivio.pdf.network.Repository
import com.ixvivio.pdf.ui.previewPage.PreviewActivity
import prefs.PrefsAccessor

// Moves the guide highlight to the next box; after the last box the mask is
// dismissed and the demo PDF is opened (behind an ad when configured).
class HomeScreenTapHandler(
    private val highlightRect: MutableState<Rect>,
    private val recentTabRect: MutableState<Rect>,
    private val maskStep: MutableState<Int>,
    private val toolsTabRect: MutableState<Rect>,
    private val demoPdfRect: MutableState<Rect>,
    private val mainActivity: MainActivity,
) : () -> Unit {
    override fun invoke() {
        // highlightRect is the highlighted box, and the step is found by comparing it with the others.
        // The first equal rect wins, so boxes with identical rects would repeat a step.
        if (highlightRect.value == recentTabRect.value) {
            maskStep.value = 2
            highlightRect.value = toolsTabRect.value
        } else if (highlightRect.value == toolsTabRect.value) {
            maskStep.value = 3
            highlightRect.value = demoPdfRect.value
        } else if (highlightRect.value == demoPdfRect.value) {
            // The mask is hidden and the flag persisted before the ad or preview opens. apply()
            // writes the preference asynchronously.
            mainActivity.showMask.value = false
            PrefsAccessor.get("").prefs.edit().putBoolean("showMask", false).apply()
            if (Repository.config.i_start_guide) {
                // Once the ad flow is done, OpenDemoPdf is handed in to continue.
                GlobalAdManager.loadIntAd(mainActivity, "finish").use().showFullscreen(
                    mainActivity,
                    "i_start_guide",
                    OpenDemoPdf(mainActivity),
                )
            } else {
                mainActivity.startActivity(
                    Intent(
                        mainActivity,
                        PreviewActivity::class.java,
                    ).putExtra("path", App.demoPdf)
                )
            }
        } else {
            // Any other position, including the starting one, begins the guide at box 2 with step
            // 1.
            maskStep.value = 1
            highlightRect.value = recentTabRect.value
        }
    }
}
