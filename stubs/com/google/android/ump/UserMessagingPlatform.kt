// Stand-in for Google's User Messaging Platform (not served): one consent state; no form is ever required.
package com.google.android.ump

import android.app.Activity
import android.content.Context

object UserMessagingPlatform {
    fun interface OnConsentFormDismissedListener {
        fun onConsentFormDismissed(formError: FormError?)
    }

    private val consentInformation = ConsentInformation()

    fun getConsentInformation(context: Context): ConsentInformation = consentInformation

    fun loadAndShowConsentFormIfRequired(activity: Activity, listener: OnConsentFormDismissedListener) {
        listener.onConsentFormDismissed(null)
    }
}
