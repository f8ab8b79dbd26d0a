// Stand-in for the Google Mobile Ads SDK (not served): shared load and show of the full-screen ads; shown, it closes at once.
package com.google.android.gms.ads

import android.app.Activity
import android.os.Handler
import android.os.Looper

abstract class FullScreenAd(val adUnitId: String) {
    var fullScreenContentCallback: FullScreenContentCallback? = null
    var onPaidEventListener: OnPaidEventListener? = null
    private var shown = false

    fun show(activity: Activity) {
        val callback = fullScreenContentCallback
        if (shown) {
            callback?.onAdFailedToShowFullScreenContent(AdError(1, "The ad has already been shown.", DOMAIN))
            return
        }
        shown = true
        callback?.onAdShowedFullScreenContent()
        callback?.onAdImpression()
        onPaidEventListener?.onPaidEvent(AdValue(0, "USD", 0))
        mainHandler.post { callback?.onAdDismissedFullScreenContent() }
    }

    companion object {
        const val DOMAIN = "com.google.android.gms.ads"
        internal val mainHandler = Handler(Looper.getMainLooper())

        // Loads on the main thread's next turn: a blank ad unit id fails, any other loads.
        internal fun <T> load(adUnitId: String, make: () -> T, loaded: (T) -> Unit, failed: (LoadAdError) -> Unit) {
            mainHandler.post {
                if (adUnitId.isBlank()) failed(LoadAdError(1, "Invalid ad unit id", DOMAIN)) else loaded(make())
            }
        }
    }
}
