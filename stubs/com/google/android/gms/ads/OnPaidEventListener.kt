// Stand-in for the Google Mobile Ads SDK (not served): told of an impression's paid value.
package com.google.android.gms.ads

fun interface OnPaidEventListener {
    fun onPaidEvent(adValue: AdValue)
}
