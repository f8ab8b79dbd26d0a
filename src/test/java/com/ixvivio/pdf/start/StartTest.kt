package com.ixvivio.pdf.start

import android.content.Intent
import android.os.Looper
import com.google.firebase.analytics.FirebaseAnalytics
import com.ixvivio.pdf.ad.AdCallback
import com.ixvivio.pdf.ad.GlobalAdManager
import com.ixvivio.pdf.ad.SingleAd
import com.ixvivio.pdf.ui.SplashActivity
import com.ixvivio.pdf.ui.homePage.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class StartTest {
    @After
    fun tearDown() {
        GlobalAdManager.adCallback = null
    }

    @Test
    fun coldStartShowsStartAdThenOpensMain() {
        FirebaseAnalytics.events.clear()
        val shown = mutableListOf<String>()
        GlobalAdManager.adCallback = object : AdCallback {
            override fun onAdShow(ad: SingleAd<*>, isSuccessful: Boolean) {
                if (isSuccessful) shown += ad.adIdConfig.adType
            }
        }
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var next: Intent? = null
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            next = shadowOf(splash).nextStartedActivity ?: continue
            break
        }
        assertEquals(MainActivity::class.java.name, next?.component?.className)
        assertEquals(listOf("start"), shown)
        assertEquals("first", FirebaseAnalytics.events.single { it.name == "enter_start" }.params["entrance"])
    }
}
