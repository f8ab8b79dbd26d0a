// Stand-in for the TradPlus ads SDK (not served): an interstitial that loads when it has an ad unit id and, shown, closes at once.
package com.tradplus.ads.open.interstitial

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.tradplus.ads.base.bean.TPAdError
import com.tradplus.ads.base.bean.TPAdInfo

class TPInterstitial(private val activity: Activity?, private val adUnitId: String) {
    private val handler = Handler(Looper.getMainLooper())
    private var listener: InterstitialAdListener? = null

    var isReady = false
        private set

    fun setAdListener(listener: InterstitialAdListener) {
        this.listener = listener
    }

    fun loadAd() {
        handler.post {
            if (adUnitId.isBlank()) {
                listener?.onAdFailed(TPAdError(1, "no ad unit id"))
            } else {
                isReady = true
                listener?.onAdLoaded(TPAdInfo(adUnitId))
            }
        }
    }

    fun showAd(activity: Activity?, sceneId: String?) {
        if (!isReady) return
        isReady = false
        listener?.onAdImpression(TPAdInfo(adUnitId))
        handler.post { listener?.onAdClosed(TPAdInfo(adUnitId)) }
    }
}
