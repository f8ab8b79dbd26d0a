package com.ixvivio.pdf.ui.homePage

import android.app.AppOpsManager
import android.content.Intent
import android.os.Environment
import android.os.Looper
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.filterToOne
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.analytics.FirebaseAnalytics
import com.ixvivio.pdf.App
import com.ixvivio.pdf.ui.ChoosePdfActivity
import com.ixvivio.pdf.ui.homePage.logic.MainViewModel
import com.ixvivio.pdf.ui.homePage.logic.PdfFile
import com.ixvivio.pdf.ui.homePage.logic.SortByMode
import com.ixvivio.pdf.ui.mergePage.MergeActivity
import com.ixvivio.pdf.ui.previewPage.PreviewActivity
import com.ixvivio.pdf.ui.readPage.ReadActivity
import com.ixvivio.pdf.ui.splitPage.SplitPdfActivity
import com.ixvivio.pdf.ui.translatePage.TranslateActivity
import com.pdf.ai.scanner.R
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import prefs.PrefsAccessor
import androidx.compose.ui.platform.findViewTreeCompositionContext

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], qualifiers = "w400dp-h1400dp")
class HomeDebugTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app: App = ApplicationProvider.getApplicationContext()
    private val prefs = PrefsAccessor.get("").prefs
    private val root: File = Environment.getExternalStorageDirectory()
    private var scenario: ActivityScenario<MainActivity>? = null
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        androidx.test.espresso.IdlingPolicies.setMasterPolicyTimeout(3, java.util.concurrent.TimeUnit.SECONDS)
        prefs.edit().clear().putBoolean("newUser", false).putBoolean("showMask", false).commit()
        MainViewModel.recentSet.clear()
        MainViewModel.pdfList.clear()
        FirebaseAnalytics.events.clear()
        ShadowEnvironment.addExternalDir("emulated")
        storageAccess(true)
        root.listFiles()?.forEach { it.deleteRecursively() }
        // name, size, last modified: every sort mode gives its own order
        pdf("alpha.pdf", 300, 1_000_000)
        pdf("beta.pdf", 100, 3_000_000)
        File(root, "docs").mkdirs()
        pdf("docs/gamma.pdf", 200, 2_000_000)
    }

    @After
    fun tearDown() {
        try { compose.waitForIdle() } catch (e: Throwable) {}
        scenario?.close()
    }

    private fun pdf(path: String, size: Int, time: Long) =
        File(root, path).apply { writeBytes(ByteArray(size)); setLastModified(time) }

    /** All-files access (Environment.isExternalStorageManager) as the app-op it reads. */
    private fun storageAccess(granted: Boolean) {
        shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(
            "android:manage_external_storage", app.applicationInfo.uid, app.packageName,
            if (granted) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_IGNORED
        )
    }

    private fun launch() {
        scenario = ActivityScenario.launch(MainActivity::class.java).onActivity { activity = it }
        compose.waitForIdle()
    }

    private val onScreen = SemanticsMatcher("on screen") { it.boundsInRoot.width > 0f }

    private fun names() = MainViewModel.pdfList.map { it.fileName }

    private fun text(id: Int, vararg args: Any) = compose.onNodeWithText(app.getString(id, *args))

    /** The last activity started, waiting for ads (closed at once by the stand-in) on the way. */
    private fun started(): Intent? {
        var last: Intent? = null
        repeat(50) {
            compose.waitForIdle()
            generateSequence { shadowOf(app).nextStartedActivity }.forEach { last = it }
            if (last != null) return last
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        return last
    }

    private fun Intent?.opens(cls: Class<*>, fileName: String) {
        assertEquals(cls.name, this?.component?.className)
        assertEquals(fileName, this!!.getParcelableExtra("path", PdfFile::class.java)!!.fileName)
    }


    private fun dump(tag: String) {
        val wmg = Class.forName("android.view.WindowManagerGlobal")
        val inst = wmg.getMethod("getInstance").invoke(null)
        val f = wmg.getDeclaredField("mViews"); f.isAccessible = true
        val roots = (f.get(inst) as List<*>).filterIsInstance<android.view.View>()
        println("DBG $tag windows=${roots.size} ${roots.map { it.context.javaClass.simpleName }}")
        val views = mutableListOf<android.view.View>()
        fun walk(v: android.view.View) { views += v; if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i)) }
        roots.forEach { walk(it) }
        views.filterIsInstance<androidx.compose.ui.platform.ViewRootForTest>().forEach {
            val rc = it.view.findViewTreeCompositionContext() as? androidx.compose.runtime.Recomposer
            println("DBG $tag root pendingML=${it.hasPendingMeasureOrLayout} attached=${it.view.isAttachedToWindow} shown=${it.view.isShown} rc.pending=${rc?.hasPendingWork} state=${rc?.currentState?.value}")
        }
        println("DBG $tag snapshotPending=${androidx.compose.runtime.snapshots.Snapshot.current.hasPendingChanges()} t=${compose.mainClock.currentTime}")
    }
    private fun tryIdle(tag: String) {
        try { compose.waitForIdle(); println("DBG $tag idle") } catch (e: Throwable) { println("DBG $tag NOT idle"); dump(tag) }
    }

    @Test
    fun gate() {
        storageAccess(false)
        try { launch() } catch (e: Throwable) { println("DBG gate launch not idle") }
        println("DBG gate reject_show=" + FirebaseAnalytics.events.count { it.name == "reject_show" } + " enter_home=" + FirebaseAnalytics.events.count { it.name == "enter_home" })
        try { compose.waitForIdle() } catch (e: Throwable) { println("DBG gate still not idle") }
        println("DBG gate reject_show=" + FirebaseAnalytics.events.count { it.name == "reject_show" })
    }
}
