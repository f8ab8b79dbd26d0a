/*
 * Checks the limits on showing the "finish" interstitial: a minimum gap, an hourly count, a daily
 * count, and fallback between ad ids by weight. Each test publishes a pdf_config, then calls
 * showInt, which loads through GlobalAdManager, drains the main looper and shows what it receives,
 * returning null when nothing is handed out. Time limits are crossed by advancing the looper clock
 * or by moving the stored last-show time back.
 */
package com.ixvivio.pdf.start

import android.os.Looper
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.ixvivio.pdf.ad.Ad
import com.ixvivio.pdf.ad.CommonAdManager
import com.ixvivio.pdf.ad.GlobalAdManager
import com.ixvivio.pdf.ad.MultiAd
import com.ixvivio.pdf.ad.ext.showFullscreen
import com.ixvivio.pdf.base.BaseActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import prefs.PrefsAccessor
import java.time.Duration

// Robolectric keeps singletons from test to test but drops their pending main-thread work, which can
// leave an ad loading forever in the pool: each test starts with an empty one.
fun clearAdPool() {
    // Fails with NoSuchFieldException if CommonAdManager declares no mAdMap field.
    val pool = CommonAdManager::class.java.getDeclaredField("mAdMap").apply { isAccessible = true }
    (pool.get(GlobalAdManager) as MutableMap<*, *>).clear()
}

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class AdRulesTest {
    private lateinit var activity: BaseActivity

    private val prefs get() = PrefsAccessor.get("").prefs

    /**
     * hours, count and day fill IntShowHours, IntShowCount and IntShowDay; ids is the innerAd
     * list, by default one id with rate 1.
     */
    private fun publish(hours: Int, count: Int, day: Int, ids: String = """{"adId":"int-1","adClass":"int","adRate":1}""") =
        FirebaseRemoteConfig.publish(
            "pdf_config",
            """{"returnData":{"ScreenLimit":5,"IntShowHours":$hours,"IntShowCount":$count,"IntShowDay":$day,
            "adConfigList":[{"advSwitch":true,"advLocation":"finish","innerAd":[$ids]}]}}"""
        )

    @Before
    fun setUp() {
        clearAdPool()
        activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        // Reset before each test because GlobalAdManager, like the pool, keeps its state from test
        // to test.
        GlobalAdManager.showIntTime = 0
    }

    @After
    fun tearDown() {
        FirebaseRemoteConfig.publish("pdf_config", null)
    }

    // What a scene does: asks for the "finish" interstitial and shows what it is handed.
    private fun showInt(): Ad<*>? {
        val call = GlobalAdManager.loadIntAd(activity, "finish")
        shadowOf(Looper.getMainLooper()).idle()
        val ad = call.use() ?: return null
        ad.showFullscreen(activity, "i_test") {}
        // use() reloads the place from a background coroutine: let that reach the main thread.
        Thread.sleep(50)
        shadowOf(Looper.getMainLooper()).idle()
        return ad
    }

    private fun moveLastShowBack(millis: Long) {
        // Moves the stored int_show_record_time earlier by millis; commit writes synchronously
        // before the next show.
        prefs.edit().putLong("int_show_record_time", prefs.getLong("int_show_record_time", 0) - millis).commit()
    }

    @Test
    fun intervalBlocksUntilItsSecondsHavePassed() {
        // IntShowHours 60 is tested as a 60-second gap: the clock moves 61 s before the first show
        // and again before the third.
        publish(hours = 60, count = 0, day = 0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertNotNull(showInt())
        FirebaseAnalytics.events.clear()
        assertNull(showInt())
        // The blocked request is still reported, as an impression event with ad_error_msg "10001".
        assertTrue(FirebaseAnalytics.events.any { it.name == "ud_ad_action_impression" && it.params["ad_error_msg"] == "10001" })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertNotNull(showInt())
    }

    @Test
    fun hourlyCapBlocksOnceReachedUntilTheHourIsOver() {
        publish(hours = 0, count = 2, day = 0)
        assertNotNull(showInt())
        assertNotNull(showInt())
        assertNull(showInt())
        // Two shows reach the cap of 2; moving the record two hours back puts the last show
        // outside the hour.
        moveLastShowBack(2 * 3600 * 1000L)
        assertNotNull(showInt())
    }

    @Test
    fun dailyCapStopsLoadingUntilTheNextDay() {
        publish(hours = 0, count = 0, day = 2)
        assertNotNull(showInt())
        assertNotNull(showInt())
        assertNull(showInt())
        // A full day back counts as the next day and allows another show.
        moveLastShowBack(24 * 3600 * 1000L)
        assertNotNull(showInt())
    }

    @Test
    fun anIdThatFailsFallsBackToTheNextByWeight() {
        // The first id, weighted 9, is the one expected to fail; what loads must be "int-low",
        // weighted 1.
        publish(hours = 0, count = 0, day = 0, ids = """{"adId":"","adClass":"int","adRate":9},{"adId":"int-low","adClass":"int","adRate":1}""")
        val ad = showInt() as MultiAd
        assertEquals("int-low", ad.loaded?.adIdConfig?.adUnitId)
    }
}
