// Stand-in for the Play install-referrer client (not served): the service is unavailable unless a test sets a referrer.
package com.android.installreferrer.api

import android.content.Context

class InstallReferrerClient private constructor(private val context: Context) {
    object InstallReferrerResponse {
        const val SERVICE_DISCONNECTED = -1
        const val OK = 0
        const val SERVICE_UNAVAILABLE = 1
        const val FEATURE_NOT_SUPPORTED = 2
        const val DEVELOPER_ERROR = 3
    }

    class Builder(private val context: Context) {
        fun build() = InstallReferrerClient(context)
    }

    private var connected = false

    val isReady get() = connected

    val installReferrer: ReferrerDetails
        get() {
            check(connected) { "Service not connected. Please start a connection before using the service." }
            return ReferrerDetails(referrer ?: "", 0, 0)
        }

    fun startConnection(listener: InstallReferrerStateListener) {
        connected = referrer != null
        listener.onInstallReferrerSetupFinished(
            if (connected) InstallReferrerResponse.OK else InstallReferrerResponse.SERVICE_UNAVAILABLE
        )
    }

    fun endConnection() {
        connected = false
    }

    companion object {
        // What the store tells of this install; null: no store service on the device.
        @Volatile
        var referrer: String? = null

        fun newBuilder(context: Context) = Builder(context)
    }
}
