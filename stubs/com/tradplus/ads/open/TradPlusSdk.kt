// Stand-in for the TradPlus ads SDK (not served): init and the GDPR consent calls; not EU traffic unless a test says so.
package com.tradplus.ads.open

import android.app.Activity
import android.content.Context
import prefs.PrefsAccessor

object TradPlusSdk {
    interface TPGDPRListener {
        fun success(msg: String)
        fun failed(errormsg: String)
    }

    interface TPGDPRAuthListener {
        fun onAuthResult(i: Int)
    }

    const val PERSONALIZED = 0

    var appId: String? = null
        private set

    // Whether the SDK's location check reports EU traffic; a test may set it.
    var euTraffic = false

    private var gdprListener: TPGDPRListener? = null

    fun initSdk(context: Context, appId: String) {
        this.appId = appId
        gdprListener?.also { gdprListener = null }?.success("init")
    }

    // The listener hears the GDPR check of an init once, at once when the SDK is already initialised.
    fun setGDPRListener(listener: TPGDPRListener) {
        if (appId != null) listener.success("init") else gdprListener = listener
    }

    fun isEUTraffic(context: Context): Boolean = euTraffic

    fun isFirstShowGDPR(context: Context): Boolean =
        PrefsAccessor.get("").prefs.getBoolean("tp_first_show_gdpr", false)

    fun setIsFirstShowGDPR(context: Context, shown: Boolean) {
        PrefsAccessor.get("").prefs.edit().putBoolean("tp_first_show_gdpr", shown).apply()
    }

    // The dialog is answered at once with consent to personalised ads.
    fun showUploadDataNotifyDialog(activity: Activity, listener: TPGDPRAuthListener, url: String) {
        activity.runOnUiThread { listener.onAuthResult(PERSONALIZED) }
    }
}
