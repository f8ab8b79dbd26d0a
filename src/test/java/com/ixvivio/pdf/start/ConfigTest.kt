/*
 * Checks which config Repository serves: the bundled config.json until a pdf_config value is
 * published through FirebaseRemoteConfig, then the published one. Both times screenLimit is copied
 * to the "launchTime" int preference, and the start placement's advSwitch decides
 * GlobalAdManager.isEnable("start").
 */
package com.ixvivio.pdf.start

import androidx.test.core.app.ApplicationProvider
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.ixvivio.pdf.ad.GlobalAdManager
import com.ixvivio.pdf.network.Repository
import com.ixvivio.pdf.network.entry.ConfigBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import prefs.IntPrefs

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class ConfigTest {
    @After
    fun tearDown() {
        FirebaseRemoteConfig.publish("pdf_config", null)
    }

    @Test
    fun assetConfigUntilARemoteValueArrives() {
        val assets = ApplicationProvider.getApplicationContext<android.app.Application>().assets
        val asset = assets.open("config.json").reader().use { Gson().fromJson(it, ConfigBean::class.java) }
        assertEquals(asset.returnData, Repository.config)
        // A default of -1 makes a missing preference fail instead of matching.
        assertEquals(asset.returnData.screenLimit, IntPrefs.getInt("launchTime", -1))
        assertTrue(GlobalAdManager.isEnable("start"))

        // ScreenLimit 9, o_start_cold false and a disabled start placement each differ from what
        // the asset-backed checks above accept, so every assertion below passes only with the
        // published value.
        FirebaseRemoteConfig.publish(
            "pdf_config",
            """{"returnData":{"ScreenLimit":9,"o_start_cold":false,"adConfigList":[{"advSwitch":false,"advLocation":"start","innerAd":[]}]}}"""
        )
        assertEquals(9, Repository.config.screenLimit)
        assertFalse(Repository.config.o_start_cold)
        assertEquals(9, IntPrefs.getInt("launchTime", -1))
        assertFalse(GlobalAdManager.isEnable("start"))
    }
}
