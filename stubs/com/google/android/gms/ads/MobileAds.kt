// Stand-in for the Google Mobile Ads SDK (not served): initialisation that completes at once.
package com.google.android.gms.ads

import android.content.Context
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

object MobileAds {
    var initialized = false
        private set

    fun initialize(context: Context, listener: OnInitializationCompleteListener) {
        initialized = true
        listener.onInitializationComplete(InitializationStatus(emptyMap()))
    }
}
