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
    private val boxRect1: MutableState<Rect>,
    private val boxRect2: MutableState<Rect>,
    private val current: MutableState<Int>,
    private val boxRect3: MutableState<Rect>,
    private val boxRect4: MutableState<Rect>,
    private val mainActivity: MainActivity,
) : () -> Unit {
    override fun invoke() {
        // boxRect1 is the highlighted box, and the step is found by comparing it with the others.
        // The first equal rect wins, so boxes with identical rects would repeat a step.
        if (boxRect1.value == boxRect2.value) {
            current.value = 2
            boxRect1.value = boxRect3.value
        } else if (boxRect1.value == boxRect3.value) {
            current.value = 3
            boxRect1.value = boxRect4.value
        } else if (boxRect1.value == boxRect4.value) {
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
            current.value = 1
            boxRect1.value = boxRect2.value
        }
    }
}
