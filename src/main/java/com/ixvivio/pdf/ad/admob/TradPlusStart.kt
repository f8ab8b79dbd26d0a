/*
 * Wraps a TradPlus splash (open-screen) ad as a SingleAd, using the same suspend-until-callback
 * pattern as the interstitial. loadAd builds a TPSplash on AppManager.lastActivity and resumes
 * with Success or Fail from the listener. It also passes on impression, click and close events.
 * showAd shows the `loaded` splash only when it reports ready.
 */
package com.ixvivio.pdf.ad.admob

import android.app.Activity
import android.util.Log
import com.ixvivio.pdf.ad.Ad
import com.ixvivio.pdf.ad.SingleAd
import com.ixvivio.pdf.base.AppManager
import com.tradplus.ads.base.bean.TPAdError
import com.tradplus.ads.base.bean.TPAdInfo
import com.tradplus.ads.base.bean.TPBaseAd
import com.tradplus.ads.open.splash.SplashAdListener
import com.tradplus.ads.open.splash.TPSplash
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * 开屏广告
 */
class TradPlusStart(
    override val config: SingleAd.LoadConfig,
    adContext: Ad.AdContext
) : SingleAd<TPSplash>(adContext) {
    override suspend fun loadAd(): Ad.LoadResult<TPSplash> {
        return suspendCancellableCoroutine {
            val splash = TPSplash(
                AppManager.lastActivity, adIdConfig.adUnitId
            )
            // SplashAdListener is extended as a class, so only the needed callbacks are
            // overridden, and each one calls super first.
            splash.setAdListener(object : SplashAdListener() {

                override fun onAdLoaded(p0: TPAdInfo?, p1: TPBaseAd?) {
                    super.onAdLoaded(p0, p1)
                    notifyAdLoaded()
                    it.resume(Ad.LoadResult.Success(splash))
                }

                override fun onAdImpression(p0: TPAdInfo?) {
                    super.onAdImpression(p0)
                    notifyAdShow(true)
                }

                // A show failure goes through notifyAdClose, the same path as a normal close.
                override fun onAdShowFailed(p0: TPAdInfo?, p1: TPAdError?) {
                    super.onAdShowFailed(p0, p1)
                    notifyAdClose()
                }

                override fun onAdLoadFailed(p0: TPAdError) {
                    super.onAdLoadFailed(p0)
                    // Only load failures are logged, under the AD_LOG tag, with the SDK error
                    // message.
                    Log.d("AD_LOG", "开屏加载失败:${p0.errorMsg} ")
                    notifyAdLoadFail()
                    it.resume(Ad.LoadResult.Fail(p0.errorMsg))
                }

                override fun onAdClosed(p0: TPAdInfo?) {
                    super.onAdClosed(p0)
                    notifyAdClose()
                }

                override fun onAdClicked(p0: TPAdInfo?) {
                    super.onAdClicked(p0)
                    notifyAdClick()
                }

            })
            // Loading starts with null passed as the argument, and notifyAdStartLoad follows once
            // the request has begun.
            splash.loadAd(null)
            notifyAdStartLoad()
        }
    }

    /**
     * True means showAd was called on a ready splash. The impression arrives later through
     * onAdImpression.
     */
    override suspend fun showAd(activity: Activity, scene: String): Boolean {
        return suspendCancellableCoroutine {
            val ad = loaded
            if (ad == null) {
                it.resume(false)
            } else {
                if (ad.isReady) {
                    ad.showAd()
                    it.resume(true)
                } else {
                    it.resume(false)
                }
            }
        }
    }

}
