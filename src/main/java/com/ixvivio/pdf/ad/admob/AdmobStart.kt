/*
 * Loads and shows an AdMob app-open ad with the same suspend pattern as the interstitial. loadAd
 * resumes with the SDK's load result and attaches the paid-event listener. showAd resumes with
 * true or false once the ad displays or fails to display. Unlike the interstitial, it does not set
 * the context's ad type or record a show time or count.
 */
package com.ixvivio.pdf.ad.admob

import android.app.Activity
import com.ixvivio.pdf.ad.Ad
import com.ixvivio.pdf.ad.SingleAd
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.appopen.AppOpenAd
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * admob开屏广告的实现
 */
class AdmobStart(
    override val config: SingleAd.LoadConfig,
    adContext: Ad.AdContext,
) : SingleAd<AppOpenAd>(adContext) {

    override suspend fun loadAd(): Ad.LoadResult<AppOpenAd> = suspendCancellableCoroutine { cont ->
        AppOpenAd.load(
            applicationContext,
            adIdConfig.adUnitId,
            AdRequest.Builder().build(),
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    super.onAdFailedToLoad(loadAdError)

                    // Listeners learn of the failure before the caller resumes with the
                    // LoadAdError.
                    notifyAdLoadFail()

                    cont.resume(Ad.LoadResult.Fail(loadAdError))
                }

                override fun onAdLoaded(ad: AppOpenAd) {
                    super.onAdLoaded(ad)

                    notifyAdLoaded()

                    // admob 的价值回调
                    ad.onPaidEventListener = OnPaidEventListener {
                        notifyPaidEvent(it)
                    }

                    cont.resume(Ad.LoadResult.Success(ad))
                }
            }
        )
        // Sent only after load() has taken the request.
        notifyAdStartLoad()
    }

    /**
     * 展示已加载的开屏广告
     * @return 是否展示成功
     */
    override suspend fun showAd(activity: Activity, scene: String): Boolean =
        suspendCancellableCoroutine { cont ->
            val appOpen = loaded
            // When nothing is loaded the call returns false without calling the SDK.
            if (appOpen == null) {
                cont.resume(false)
                return@suspendCancellableCoroutine
            }

            appOpen.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdClicked() {
                    super.onAdClicked()

                    notifyAdClick()
                }

                override fun onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent()

                    // Closing only sends a notification, because the caller was already resumed
                    // when the ad appeared.
                    notifyAdClose()
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    super.onAdFailedToShowFullScreenContent(adError)

                    notifyAdShow(false)

                    cont.resume(false)
                }

                override fun onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent()

                    // The show is reported as a success to listeners before the caller resumes
                    // with true.
                    notifyAdShow(true)

                    cont.resume(true)
                }

            }

            // The callbacks are already attached, so every display event reaches them.
            appOpen.show(activity)
        }
}
