/*
 * Sets up device state before the launch: it starts the local translation server, allows all-files
 * access, places one PDF on shadow external storage and records the type of every ad shown
 * successfully through GlobalAdManager's callback. It then launches the manifest's launcher intent
 * and polls Compose idleness, started activities and the main looper until the splash hands over.
 * The checks run in order: MainActivity comes next, exactly one "start" ad was shown, and
 * enter_start carried entrance "first". Only then is MainActivity launched and the onboarding
 * clicked through to find the PDF by name.
 */
package com.ixvivio.pdf

import android.app.AppOpsManager
import android.content.Intent
import android.os.Environment
import android.os.Looper
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.analytics.FirebaseAnalytics
import com.ixvivio.pdf.ad.AdCallback
import com.ixvivio.pdf.ad.GlobalAdManager
import com.ixvivio.pdf.ad.SingleAd
import com.ixvivio.pdf.ui.SplashActivity
import com.ixvivio.pdf.ui.homePage.MainActivity
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment
import server.TranslationServer

/**
 * The start as Android does it: the manifest's App, then its launcher activity, followed through the
 * splash (start ad, enter_start) and the onboarding to the home screen, whose content is printed.
 * README's start command runs it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], qualifiers = "w400dp-h1400dp")
class LaunchTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun launcherReachesTheHomeScreenListingAPdfOnStorage() {
        val app: App = ApplicationProvider.getApplicationContext()
        TranslationServer.start()
        ShadowEnvironment.addExternalDir("storage")
        // Allows the manage_external_storage app-op for this app's uid and package, the switch
        // behind all-files access.
        shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(
            "android:manage_external_storage", app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_ALLOWED
        )
        // Copies the bundled demo.pdf to report.pdf at the storage root; the final assertion looks
        // for this name on the home screen.
        File(Environment.getExternalStorageDirectory(), "report.pdf").writeBytes(app.assets.open("demo.pdf").readBytes())

        val shown = mutableListOf<String>()
        // The list is compared with just "start" below, so a second start ad or any other
        // successful show fails the test.
        GlobalAdManager.adCallback = object : AdCallback {
            override fun onAdShow(ad: SingleAd<*>, isSuccessful: Boolean) {
                if (isSuccessful) shown += ad.adIdConfig.adType
            }
        }
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launcher.component?.className)
        ActivityScenario.launch<SplashActivity>(launcher)
        var main: Intent? = null
        // At most 200 rounds of 100 ms give the splash about 20 s of virtual time; once an intent
        // is seen, the remaining rounds do nothing.
        repeat(200) {
            if (main == null) {
                compose.waitForIdle()
                main = shadowOf(app).nextStartedActivity
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            }
        }
        assertEquals(MainActivity::class.java.name, main?.component?.className)
        assertEquals(listOf("start"), shown)
        // single throws unless exactly one enter_start event was logged.
        assertEquals("first", FirebaseAnalytics.events.single { it.name == "enter_start" }.params["entrance"])

        ActivityScenario.launch<MainActivity>(main!!)
        // the pager keeps the page left behind composed: the last "Next" is the one on screen
        compose.onAllNodesWithText("Next").onLast().performClick()
        compose.onAllNodesWithText("Next").onLast().performClick()
        compose.onNodeWithText("Start").performClick()
        compose.waitForIdle()
        compose.onNodeWithText("report.pdf").assertExists()
        // Prints the last root's unmerged semantics tree to the test output; nothing asserts on
        // it.
        println("Home screen:\n" + compose.onAllNodes(isRoot(), useUnmergedTree = true).onLast().printToString())
    }
}
