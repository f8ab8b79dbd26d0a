package com.ixvivio.pdf.start

import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.analytics.FirebaseAnalytics
import com.ixvivio.pdf.App
import com.ixvivio.pdf.ad.AdCallback
import com.ixvivio.pdf.ad.CommonAdManager
import com.ixvivio.pdf.ad.GlobalAdManager
import com.ixvivio.pdf.ad.SingleAd
import com.ixvivio.pdf.ui.SplashActivity
import com.ixvivio.pdf.ui.homePage.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

// Robolectric keeps singletons from test to test but drops their pending main-thread work, which can
// leave an ad loading forever in the pool: each test starts with an empty one.
fun clearAdPool() {
    val pool = CommonAdManager::class.java.getDeclaredField("mAdMap").apply { isAccessible = true }
    (pool.get(GlobalAdManager) as MutableMap<*, *>).clear()
}

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class StartTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun setUp() {
        clearAdPool()
    }

    @After
    fun tearDown() {
        GlobalAdManager.adCallback = null
    }

    @Test
    fun coldStartShowsStartAdThenOpensMain() {
        val app: App = ApplicationProvider.getApplicationContext()
        FirebaseAnalytics.events.clear()
        val shown = mutableListOf<String>()
        GlobalAdManager.adCallback = object : AdCallback {
            override fun onAdShow(ad: SingleAd<*>, isSuccessful: Boolean) {
                if (isSuccessful) shown += ad.adIdConfig.adType
            }
        }
        ActivityScenario.launch<SplashActivity>(Intent(app, SplashActivity::class.java))
        var main: Intent? = null
        repeat(200) {
            if (main == null) {
                compose.waitForIdle()
                main = shadowOf(app).nextStartedActivity
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            }
        }
        assertEquals(MainActivity::class.java.name, main?.component?.className)
        assertEquals(listOf("start"), shown)
        assertEquals("first", FirebaseAnalytics.events.single { it.name == "enter_start" }.params["entrance"])
    }
}
