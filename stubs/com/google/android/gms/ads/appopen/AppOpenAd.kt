// Stand-in for the Google Mobile Ads SDK (not served): the app-open ad.
package com.google.android.gms.ads.appopen

import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenAd
import com.google.android.gms.ads.LoadAdError

class AppOpenAd private constructor(adUnitId: String) : FullScreenAd(adUnitId) {
    abstract class AppOpenAdLoadCallback {
        open fun onAdLoaded(ad: AppOpenAd) {}
        open fun onAdFailedToLoad(loadAdError: LoadAdError) {}
    }

    companion object {
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: AppOpenAdLoadCallback) {
            // Unlike the SDK's load, this ignores the context and request arguments.
            FullScreenAd.load(adUnitId, { AppOpenAd(adUnitId) }, callback::onAdLoaded, callback::onAdFailedToLoad)
        }
    }
}
