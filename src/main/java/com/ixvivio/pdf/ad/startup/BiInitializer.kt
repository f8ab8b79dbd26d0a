/*
 * Fetches the Play install referrer once per install at app startup, reports it as an analytics
 * event and stores it in preferences. The connection is opened only when no non-blank referrer is
 * saved, and all work happens in the asynchronous setup callback. Only an OK response with a
 * readable referrer leads to the event and the save, so any other outcome makes the next start try
 * again.
 */
package com.ixvivio.pdf.ad.startup

import android.content.Context
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.ixvivio.pdf.App
import androidx.startup.Initializer
import prefs.PrefsAccessor

class BiInitializer : Initializer<Unit> {
    override fun create(context: Context) {
        initBiInstall(context)
    }

    override fun dependencies() = emptyList<Class<out Initializer<*>>>()

    private fun initBiInstall(context: Context) {
        //是否在本地保存installreferrer
        val savedReferrer = PrefsAccessor.get("").prefs.getString("INSTALL_REFERRER", null)
        // A blank stored value counts as unsaved and triggers another fetch.
        if (savedReferrer == null || savedReferrer.isBlank()) {
            val referrerClient = InstallReferrerClient.newBuilder(context).build()
            referrerClient.startConnection(object : InstallReferrerStateListener {
                //referrer应用链接结束
                override fun onInstallReferrerSetupFinished(responseCode: Int) {
                    when (responseCode) {
                        InstallReferrerClient.InstallReferrerResponse.OK -> {
                            // 链接成功，获取referrer
                            val installReferrer: String = try {
                                referrerClient.installReferrer.installReferrer
                            } catch (e: Exception) {
                                e.printStackTrace()
                                // Leaves the whole callback after closing the connection: no event
                                // is sent and nothing is stored, so a later start retries.
                                referrerClient.endConnection()
                                return
                            }
                            // The event is sent before the save, so it can repeat if the process
                            // dies before the preference write lands.
                            App.firebaseEvent("referrer") {
                                it.param("referrer_param", installReferrer)
                            }
                            PrefsAccessor.get("").prefs.edit().putString("INSTALL_REFERRER", installReferrer).apply()
                        }
                    }
                    // Runs for every response code, so non-OK results also close the connection.
                    try {
                        referrerClient.endConnection()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // A lost connection is ignored with no reconnect; a missing referrer is retried on
                // a later start.
                override fun onInstallReferrerServiceDisconnected() {

                }
            })
        }
    }
}
