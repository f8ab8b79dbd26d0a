package com.ixvivio.pdf.ad

import android.app.Activity
import android.content.Context


import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform

/**
 * Gathers user consent through the User Messaging Platform.
 */
class GoogleMobileAdsConsentManager private constructor(context: Context) {
    private val consentInformation: ConsentInformation =
        UserMessagingPlatform.getConsentInformation(context)

    /**
     * Interface definition for a callback to be invoked when consent gathering is complete.
     */
    fun interface OnConsentGatheringCompleteListener {
        fun consentGatheringComplete(error: FormError?)
    }

    /**
     * Helper method to call the UMP SDK methods to gather consent.
     */
    fun gatherConsent(
        activity: Activity, onConsentGatheringCompleteListener: OnConsentGatheringCompleteListener
    ) {
        val debugSettings = ConsentDebugSettings.Builder(activity)
            .build()

        val params = ConsentRequestParameters.Builder().setConsentDebugSettings(debugSettings)
            .build()
        // The listener is reached on both paths: with the form result on success (null error when
        // no form was needed), or with the request error if the update fails.
        consentInformation.requestConsentInfoUpdate(
            activity,
            params,
            {
                // Show the consent form if one is required, then report the outcome
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { formError: FormError? ->
                    onConsentGatheringCompleteListener.consentGatheringComplete(formError)
                }
            },
            { requestError: FormError ->
                onConsentGatheringCompleteListener.consentGatheringComplete(requestError)
            })
    }

    /**
     * Read from the SDK on each access, so the value can change after gatherConsent completes.
     */
    val canRequestAds: Boolean
        get() = consentInformation.canRequestAds()


    companion object {
        @Volatile
        private var instance: GoogleMobileAdsConsentManager? = null

        // Double-checked locking: the volatile field lets the fast path skip the lock, and the
        // second null check stops two threads from both constructing. Only the first caller's
        // context is used; later contexts are ignored.
        fun getInstance(context: Context): GoogleMobileAdsConsentManager {
            return instance ?: synchronized(this) {
                instance ?: GoogleMobileAdsConsentManager(context).also { instance = it }
            }
        }
    }
}
