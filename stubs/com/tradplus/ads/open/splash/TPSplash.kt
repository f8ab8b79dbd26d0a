// Stand-in for the TradPlus ads SDK (not served): a splash ad that loads when it has an ad unit id and, shown, closes at once.
package com.tradplus.ads.open.splash

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import com.tradplus.ads.base.bean.TPAdError
import com.tradplus.ads.base.bean.TPAdInfo
import com.tradplus.ads.base.bean.TPBaseAd

class TPSplash(private val activity: Activity?, private val adUnitId: String) {
    private val handler = Handler(Looper.getMainLooper())
    private var listener: SplashAdListener? = null

    var isReady = false
        private set

    fun setAdListener(listener: SplashAdListener) {
        this.listener = listener
    }

    fun loadAd(container: ViewGroup?) {
        handler.post {
            if (adUnitId.isBlank()) {
                listener?.onAdLoadFailed(TPAdError(1, "no ad unit id"))
            } else {
                isReady = true
                listener?.onAdLoaded(TPAdInfo(adUnitId), TPBaseAd(adUnitId))
            }
        }
    }

    fun showAd() {
        if (!isReady) {
            listener?.onAdShowFailed(TPAdInfo(adUnitId), TPAdError(2, "not ready"))
            return
        }
        isReady = false
        listener?.onAdImpression(TPAdInfo(adUnitId))
        handler.post { listener?.onAdClosed(TPAdInfo(adUnitId)) }
    }
}
