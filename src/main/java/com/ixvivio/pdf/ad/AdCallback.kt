/*
 * Receives lifecycle events of single ads. Every method has an empty default, so implementers
 * override only the events they need.
 */
package com.ixvivio.pdf.ad

import com.google.android.gms.ads.AdValue

interface AdCallback {
    fun onAdStartLoad(ad: SingleAd<*>) {}

    fun onAdLoaded(ad: SingleAd<*>) {}

    fun onAdShow(ad: SingleAd<*>, isSuccessful: Boolean) {}

    fun onAdClick(ad: SingleAd<*>) {}

    fun onAdClose(ad: SingleAd<*>) {}

    fun onAdLoadFail(ad: SingleAd<*>) {}

    fun onPaidEvent(ad: SingleAd<*>, adValue: AdValue) {}
}
