// Stand-in for the TradPlus ads SDK (not served): splash ad callbacks, each empty by default.
package com.tradplus.ads.open.splash

import com.tradplus.ads.base.bean.TPAdError
import com.tradplus.ads.base.bean.TPAdInfo
import com.tradplus.ads.base.bean.TPBaseAd

open class SplashAdListener {
    open fun onAdLoaded(p0: TPAdInfo?, p1: TPBaseAd?) {}
    open fun onAdLoadFailed(p0: TPAdError) {}
    open fun onAdImpression(p0: TPAdInfo?) {}
    open fun onAdShowFailed(p0: TPAdInfo?, p1: TPAdError?) {}
    open fun onAdClicked(p0: TPAdInfo?) {}
    open fun onAdClosed(p0: TPAdInfo?) {}
}
