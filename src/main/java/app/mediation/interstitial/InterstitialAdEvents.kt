/*
 * Gives empty static handlers for the interstitial ready, opened, show-failure and closed events,
 * each ignoring its nullable listener and arguments.
 */
package app.mediation.interstitial

import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAdListener

/** Default no-op handlers for interstitial ad events. */
object InterstitialAdEvents {
    @JvmStatic
    fun fireAdReady(listener: LevelPlayInterstitialAdListener?, adInfo: LevelPlayAdInfo) {}

    @JvmStatic
    fun fireAdOpened(listener: LevelPlayInterstitialAdListener?, adInfo: LevelPlayAdInfo) {}

    /**
     * Here the error comes before the ad info, unlike the banner display-failure handler, so
     * callers must match this order.
     */
    @JvmStatic
    fun fireAdShowFailed(listener: LevelPlayInterstitialAdListener?, error: LevelPlayAdError, adInfo: LevelPlayAdInfo) {}

    @JvmStatic
    fun fireAdClosed(listener: LevelPlayInterstitialAdListener?, adInfo: LevelPlayAdInfo) {}
}
