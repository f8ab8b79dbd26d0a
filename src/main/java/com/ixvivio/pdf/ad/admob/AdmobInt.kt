/*
 * Loads and shows an AdMob interstitial, turning the SDK's callbacks into suspend calls. loadAd
 * hands the request to the SDK, then resumes with Success or Fail when a load callback fires, and
 * attaches the paid-event listener on success. showAd sets full-screen callbacks on the loaded ad
 * and resumes once the ad is shown or fails to show. After that, clicks and dismissals only send
 * notifications.
 */
package com.ixvivio.pdf.ad.admob

import android.app.Activity
import android.os.SystemClock
import com.ixvivio.pdf.ad.Ad
import com.ixvivio.pdf.ad.GlobalAdManager
import com.ixvivio.pdf.ad.SingleAd
import com.ixvivio.pdf.network.Repository
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * admob插屏广告的实现
 */
class AdmobInt(
    override val config: SingleAd.LoadConfig,
    adContext: Ad.AdContext,
) : SingleAd<InterstitialAd>(adContext) {

    //广告的真实加载
    override suspend fun loadAd(): Ad.LoadResult<InterstitialAd> =
        suspendCancellableCoroutine { cont ->
            InterstitialAd.load(
                applicationContext,
                adIdConfig.adUnitId,
                AdRequest.Builder().build(),
                object : InterstitialAdLoadCallback() {
                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        super.onAdFailedToLoad(loadAdError)

                        // Listeners are told of the failure before the suspended caller resumes
                        // with the LoadAdError.
                        notifyAdLoadFail()
                        cont.resume(Ad.LoadResult.Fail(loadAdError))
                    }

                    override fun onAdLoaded(ad: InterstitialAd) {
                        super.onAdLoaded(ad)
                        // Records the loaded ad's type on the shared ad context before
                        // notifyAdLoaded, so listeners can already read it.
                        adContext.adType = adIdConfig.adType

                        notifyAdLoaded()

                        // admob 的价值回调
                        ad.onPaidEventListener = OnPaidEventListener {
                            notifyPaidEvent(it)
                        }

                        cont.resume(Ad.LoadResult.Success(ad))
                    }
                }
            )

            // This runs after load() returns, so the start-load notice comes after the request has
            // been handed to the SDK.
            notifyAdStartLoad()
        }

    /**
     * 尝试展示具体的loaded
     */
    override suspend fun showAd(activity: Activity, scene: String): Boolean =
        suspendCancellableCoroutine { cont ->
            //已经加载就直接展示
            val interstitial = loaded
            // With no loaded ad the call returns false at once, and show is never attempted.
            if (interstitial == null) {
                cont.resume(false)
                return@suspendCancellableCoroutine
            }

            //展示回调
            interstitial.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdClicked() {
                    super.onAdClicked()

                    notifyAdClick()
                }

                // Dismissal does not resume the coroutine, because it has already resumed with
                // true from onAdShowedFullScreenContent.
                override fun onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent()
                    notifyAdClose()
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    super.onAdFailedToShowFullScreenContent(adError)

                    notifyAdShow(false)
                    cont.resume(false)
                }

                override fun onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent()
                    //记录插屏展示时间
                    GlobalAdManager.showIntTime = SystemClock.elapsedRealtime()
                    Repository.addIntShowCount()
                    notifyAdShow(true)
                    cont.resume(true)
                }
            }

            // The callbacks are attached before show, so no display event is missed.
            interstitial.show(activity)
        }
}
