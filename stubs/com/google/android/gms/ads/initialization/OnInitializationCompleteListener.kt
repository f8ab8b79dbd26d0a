// Stand-in for the Google Mobile Ads SDK (not served): told when initialisation completes.
package com.google.android.gms.ads.initialization

fun interface OnInitializationCompleteListener {
    fun onInitializationComplete(status: InitializationStatus)
}
