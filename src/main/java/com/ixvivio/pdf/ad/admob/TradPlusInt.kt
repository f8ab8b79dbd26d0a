/*
 * Wraps a TradPlus interstitial as a SingleAd. loadAd suspends until the SDK listener reports
 * either a load or a failure, and turns that into an Ad.LoadResult. Impression, click and close
 * events are passed on through the SingleAd notify methods. showAd displays the `loaded`
 * interstitial only when it reports ready, and returns whether it did.
 */
package com.ixvivio.pdf.ad.admob

import android.app.Activity
import android.os.SystemClock
import com.ixvivio.pdf.ad.Ad
import com.ixvivio.pdf.ad.GlobalAdManager
import com.ixvivio.pdf.ad.SingleAd
import com.ixvivio.pdf.base.AppManager
import com.ixvivio.pdf.network.Repository
import com.tradplus.ads.base.bean.TPAdError
import com.tradplus.ads.base.bean.TPAdInfo
import com.tradplus.ads.open.interstitial.InterstitialAdListener
import com.tradplus.ads.open.interstitial.TPInterstitial
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

@Suppress("unused")
class TradPlusInt(
    override val config: SingleAd.LoadConfig,
    adContext: Ad.AdContext
) : SingleAd<TPInterstitial>(adContext) {
    override suspend fun loadAd(): Ad.LoadResult<TPInterstitial> {
        // The coroutine stays suspended until onAdLoaded or onAdFailed calls resume. The listener
        // is attached before loadAd, so the outcome callbacks are already in place when loading
        // starts.
        return suspendCancellableCoroutine {
            val interstitial =
                TPInterstitial(AppManager.lastActivity, config.adIdConfig.adUnitId)
            interstitial.setAdListener(object :
                InterstitialAdListener {
                override fun onAdLoaded(tpAdInfo: TPAdInfo?) {
                    // adType is written to the shared adContext before notifyAdLoaded, so the
                    // value is set by the time that notification runs.
                    adContext.adType = adIdConfig.adType
                    notifyAdLoaded()
                    it.resume(Ad.LoadResult.Success(interstitial))
                }

                override fun onAdVideoStart(tpAdInfo: TPAdInfo?) {

                }

                override fun onAdVideoEnd(tpAdInfo: TPAdInfo?) {

                }

                override fun onAdVideoError(tpAdInfo: TPAdInfo?, tpAdError: TPAdError?) {

                }

                override fun onAdImpression(tpAdInfo: TPAdInfo?) {
                    // The impression time comes from elapsedRealtime, a monotonic clock that
                    // wall-clock changes do not affect. It is stored globally, and the
                    // interstitial show count is incremented.
                    GlobalAdManager.showIntTime = SystemClock.elapsedRealtime()
                    Repository.addIntShowCount()
                    notifyAdShow(true)
                }

                override fun onAdClicked(tpAdInfo: TPAdInfo?) {
                    notifyAdClick()
                }

                override fun onAdClosed(tpAdInfo: TPAdInfo?) {
                    notifyAdClose()
                }

                override fun onAdFailed(tpAdError: TPAdError) {
                    notifyAdLoadFail()
                    // tpAdError is non-null in this callback, so errorMsg is read directly as the
                    // failure message.
                    it.resume(Ad.LoadResult.Fail(tpAdError.errorMsg))
                }

            })
            interstitial.loadAd()
            notifyAdStartLoad()
        }
    }

    override suspend fun showAd(activity: Activity, scene: String): Boolean {

        // Every branch resumes at once. True only means showAd was called on a ready interstitial,
        // because the impression is reported separately by onAdImpression.
        return suspendCancellableCoroutine {
            val ad = loaded
            if (ad == null) {
                it.resume(false)
            } else {
                if (ad.isReady) {
                    ad.showAd(activity, null)
                    it.resume(true)
                } else {
                    it.resume(false)
                }
            }
        }
    }
}
