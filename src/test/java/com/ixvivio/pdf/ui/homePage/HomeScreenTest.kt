/*
 * Robolectric tests that drive the home screen through MainActivity and MainViewModel against
 * external storage holding three PDFs. Each PDF has its own name, size and modification time.
 * Before every test, setUp resets the prefs, the MainViewModel companion lists, the analytics
 * events and the storage. Those live outside the activity and would otherwise carry over between
 * tests. A test calls launch(), acts through the Compose rule and then checks
 * MainViewModel.pdfList, recentSet, prefs or the intents that started() collects. storageAccess
 * switches the all-files app-op so tests can reach the permission gate and onboarding.
 */
package com.ixvivio.pdf.ui.homePage

import android.app.Activity
import android.app.AppOpsManager
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.provider.Settings
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.runtime.snapshots.SnapshotStateObserver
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
import com.ixvivio.pdf.FileManager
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

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], qualifiers = "w400dp-h1400dp")
class HomeScreenTest {
    /**
     * An empty rule, because launch() starts the activity through ActivityScenario; the rule then
     * works on whatever composition is on screen.
     */
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app: App = ApplicationProvider.getApplicationContext()
    /**
     * Shared with the app; setUp clears it and seeds the newUser and showMask flags that decide
     * which screen launch() lands on.
     */
    private val prefs = PrefsAccessor.get("").prefs
    /**
     * setUp empties this directory and fills it again, so every test starts with exactly alpha,
     * beta and docs/gamma.
     */
    private val root: File = Environment.getExternalStorageDirectory()
    /**
     * Stays null in tests that never call launch(), so tearDown closes it only when set.
     */
    private var scenario: ActivityScenario<MainActivity>? = null
    /**
     * Assigned inside the onActivity callback of launch(); tests that skip launch() must not read
     * it.
     */
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        // Sets the Espresso master idling timeout to 10 seconds for the waits on the Compose rule.
        androidx.test.espresso.IdlingPolicies.setMasterPolicyTimeout(10, java.util.concurrent.TimeUnit.SECONDS)
        // commit() writes at once, before the activity reads prefs. Both flags false skip the
        // onboarding and the guide overlay; the two tests for those flows override them.
        prefs.edit().clear().putBoolean("newUser", false).putBoolean("showMask", false).commit()
        // These sets live on the MainViewModel companion, not on an instance, so a new activity
        // does not reset them.
        MainViewModel.recentSet.clear()
        MainViewModel.pdfList.clear()
        FirebaseAnalytics.events.clear()
        ShadowEnvironment.addExternalDir("emulated")
        // Granted by default; the permission tests revoke it before launch().
        storageAccess(true)
        // The safe call skips the cleanup when listFiles() returns null.
        root.listFiles()?.forEach { it.deleteRecursively() }
        // name, size, last modified: every sort mode gives its own order
        pdf("alpha.pdf", 300, 1_000_000)
        pdf("beta.pdf", 100, 3_000_000)
        File(root, "docs").mkdirs()
        // gamma sits in a subfolder, so every assertion that lists it proves the scans descend
        // into directories.
        pdf("docs/gamma.pdf", 200, 2_000_000)
    }

    @After
    fun tearDown() {
        compose.waitForIdle()
        scenario?.close()
    }

    /**
     * Writes size zero bytes and sets mtime in milliseconds. Returns the File, which lets the
     * recent-tab test hand it to getPdfFile.
     */
    private fun pdf(path: String, size: Int, time: Long) =
        File(root, path).apply { writeBytes(ByteArray(size)); setLastModified(time) }

    /** All-files access (Environment.isExternalStorageManager) as the app-op it reads. */
    private fun storageAccess(granted: Boolean) {
        // The mode is set for the app's own uid and package; MODE_IGNORED is the denied state.
        shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(
            "android:manage_external_storage", app.applicationInfo.uid, app.packageName,
            if (granted) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_IGNORED
        )
    }

    private fun launch() {
        scenario = ActivityScenario.launch(MainActivity::class.java).onActivity { activity = it }
        // Waits for the first composition and list load, so tests can assert right away.
        compose.waitForIdle()
    }

    /**
     * Several nodes can carry the same text, such as the onboarding buttons; this picks the one
     * laid out with a nonzero width.
     */
    private val onScreen = SemanticsMatcher("on screen") { it.boundsInRoot.width > 0f }

    private fun names() = MainViewModel.pdfList.map { it.fileName }

    /**
     * Formats the resource with its arguments, so for example in_all with 1 matches the exact
     * count text shown.
     */
    private fun text(id: Int, vararg args: Any) = compose.onNodeWithText(app.getString(id, *args))

    /** The last activity started, waiting for ads (closed at once by the stand-in) on the way. */
    private fun started(): Intent? {
        // Polls up to 50 rounds, advancing the main looper 100 ms each time. That gives 5 s of
        // looper time before returning null, and the translate-limit check relies on that null.
        var last: Intent? = null
        repeat(50) {
            compose.waitForIdle()
            // generateSequence stops at the first null, so the queue is drained and the last
            // intent kept.
            generateSequence { shadowOf(app).nextStartedActivity }.forEach { last = it }
            if (last != null) return last
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        return last
    }

    private fun Intent?.opens(cls: Class<*>, fileName: String) {
        // The safe call lets a null intent fail this assertion with a message, before the !! on
        // the next line is reached.
        assertEquals(cls.name, this?.component?.className)
        // The "path" extra is a parcelable PdfFile; only its fileName is compared.
        assertEquals(fileName, this!!.getParcelableExtra("path", PdfFile::class.java)!!.fileName)
    }

    @Test
    fun allFilesListsStoragePdfsNewestFirstAfterTheDemoAndRefreshesOnReturn() {
        launch()
        // Newest first by mtime: beta at 3,000,000, gamma at 2,000,000, alpha at 1,000,000.
        // demo.pdf is drawn on screen but is not part of pdfList.
        assertEquals(listOf("beta.pdf", "gamma.pdf", "alpha.pdf"), names())
        val top = { name: String -> compose.onNodeWithText(name).fetchSemanticsNode().boundsInRoot.top }
        // Row order on screen is checked by the top edge of each row's bounds.
        assertTrue(top("demo.pdf") < top("beta.pdf") && top("gamma.pdf") < top("alpha.pdf"))

        // mtime 4,000,000 is newer than all three, so delta must lead the list after the refresh.
        pdf("delta.pdf", 10, 4_000_000)
        // Stopping and resuming runs onStop and then onResume, which the test expects to re-read
        // storage.
        scenario!!.moveToState(Lifecycle.State.CREATED).moveToState(Lifecycle.State.RESUMED)
        compose.waitForIdle()
        assertEquals("delta.pdf", names().first())
    }

    @Test
    fun tappingARowOpensPreviewAndAddsItToRecent() {
        launch()
        compose.onNodeWithText("gamma.pdf").performClick()
        started().opens(PreviewActivity::class.java, "gamma.pdf")
        // recentSet holds file names, not paths.
        assertTrue("gamma.pdf" in MainViewModel.recentSet)
    }

    @Test
    fun sortSheetAppliesOnOkAndNotOnCancel() {
        launch()
        // The sheet is opened through the view model, so only its buttons are exercised.
        activity.mainViewModel.showSortDialog(true)
        compose.waitForIdle()
        text(R.string.filename).assertExists()
        text(R.string.file_size).assertExists()
        // Sets the pending choice directly; OK is what must apply it and close the sheet.
        activity.mainViewModel.sortByMode.value = SortByMode.A_Z
        text(R.string.ok).performClick()
        compose.waitForIdle()
        assertEquals(listOf("alpha.pdf", "beta.pdf", "gamma.pdf"), names())
        assertFalse(activity.mainViewModel.sortByDialog.value)

        activity.mainViewModel.showSortDialog(true)
        compose.waitForIdle()
        // Z_A would give gamma beta alpha, so the unchanged A_Z order proves Cancel discarded the
        // choice.
        activity.mainViewModel.sortByMode.value = SortByMode.Z_A
        text(R.string.cancel).performClick()
        compose.waitForIdle()
        assertEquals(listOf("alpha.pdf", "beta.pdf", "gamma.pdf"), names())
        assertFalse(activity.mainViewModel.sortByDialog.value)
    }

    @Test
    fun eachSortModeOrdersTheList() {
        // Runs without an activity. fetchPhonePdf fills the static pdfList, and sortMode reorders
        // that same list.
        val viewModel = MainViewModel()
        MainViewModel.fetchPhonePdf(app)
        // Sizes are alpha 300, gamma 200 and beta 100, so largest first gives alpha gamma beta.
        // mtimes give beta gamma alpha for newest first.
        val expected = mapOf(
            SortByMode.NEW_TO_OLD to "beta gamma alpha", SortByMode.OLD_TO_NEW to "alpha gamma beta",
            SortByMode.A_Z to "alpha beta gamma", SortByMode.Z_A to "gamma beta alpha",
            SortByMode.LARGE_TO_SMALL to "alpha gamma beta", SortByMode.SMALL_TO_LAGE to "beta gamma alpha",
        )
        expected.forEach { (mode, order) ->
            viewModel.sortMode(mode)
            // simpleName lacks the .pdf ending; mode.name labels which mode failed.
            assertEquals(mode.name, order, MainViewModel.pdfList.joinToString(" ") { it.simpleName })
        }
    }

    @Test
    fun aDiskScanTellsWhoReadsItsResults() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        var changed = false
        // The observer runs change callbacks inline. observeReads records that the block reads
        // scanFileResultState.size, so a write to that state sets changed.
        val observer = SnapshotStateObserver { it() }.apply { start() }
        observer.observeReads(Unit, { changed = true }) { FileManager.scanFileResultState.size }
        FileManager.scanForFiles()
        // Snapshot writes made outside a composition reach observers only after this flush;
        // without it changed stays false.
        Snapshot.sendApplyNotifications()
        observer.stop()
        assertTrue(changed)
        // Compared as a set because the scan order is not fixed; gamma comes from the subfolder.
        assertEquals(setOf("alpha.pdf", "beta.pdf", "gamma.pdf"), FileManager.scanFileResultState.map { it.name }.toSet())
    }

    @Test
    fun searchFiltersByNameAndShowsEmptyState() {
        launch()
        text(R.string.search).performClick()
        // The search box is found as the one node that accepts text input. "amm" occurs only in
        // gamma.
        compose.onNode(hasSetTextAction()).performTextInput("amm")
        compose.onNodeWithText("gamma.pdf").assertExists()
        compose.onNodeWithText("alpha.pdf").assertDoesNotExist()
        text(R.string.in_all, 1).assertExists()
        compose.onNodeWithText("gamma.pdf").performClick()
        started().opens(PreviewActivity::class.java, "gamma.pdf")

        // Replacement clears "amm" first; performTextInput would append to it.
        compose.onNode(hasSetTextAction()).performTextReplacement("zzz")
        compose.onNodeWithText("gamma.pdf").assertDoesNotExist()
        text(R.string.no_search_result).assertExists()
    }

    @Test
    fun multiSelectAllSharesThenDeletes() {
        launch()
        // Enters selection mode through the view model, skipping the long-press.
        activity.mainViewModel.onTouchSelectState(true)
        compose.onNodeWithText("All").performClick()
        assertEquals(3, activity.mainViewModel.pickItems.size)

        text(R.string.share).performClick()
        // Share wraps an ACTION_SEND_MULTIPLE intent in a chooser, so the inner intent sits in
        // EXTRA_INTENT.
        val chooser = started()!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals(Intent.ACTION_SEND_MULTIPLE, chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.action)

        // Delete must remove the entries, remove the files on disk, including the nested one, and
        // leave selection mode.
        text(R.string.delete).performClick()
        compose.waitForIdle()
        assertTrue(MainViewModel.pdfList.isEmpty())
        assertFalse(File(root, "alpha.pdf").exists() || File(root, "docs/gamma.pdf").exists())
        assertFalse(activity.mainViewModel.selectState)
    }

    @Test
    fun moreSheetStartsEachScreenWithTheFileAndRefusesTranslateOver10Mb() {
        launch()
        val viewModel = activity.mainViewModel
        // The PdfFile the app built, so its path and size match what the screens expect.
        val gamma = MainViewModel.pdfList.first { it.fileName == "gamma.pdf" }
        val rows = mapOf(
            R.string.merge_pdf to MergeActivity::class.java, R.string.split_pdf to SplitPdfActivity::class.java,
            R.string.view_mode to PreviewActivity::class.java, R.string.text_translation to TranslateActivity::class.java,
            R.string.text_reading to ReadActivity::class.java,
        )
        // Each pass sets the picked file and reopens the sheet before tapping its row.
        rows.forEach { (row, screen) ->
            viewModel.pickPdf = gamma
            viewModel.moreDialog.value = true
            compose.waitForIdle()
            text(row).performClick()
            val intent = started()
            assertEquals(screen.name, intent?.component?.className)
            // Merge is only checked by class; every other screen must carry gamma in its "path"
            // extra.
            if (screen != MergeActivity::class.java) intent.opens(screen, "gamma.pdf")
        }

        // 10 × 1024 × 1024 + 1 = 10,485,761 bytes, one byte over the limit. copy keeps the name
        // and path.
        viewModel.pickPdf = gamma.copy(size = 10L * 1024 * 1024 + 1)
        viewModel.moreDialog.value = true
        compose.waitForIdle()
        text(R.string.text_translation).performClick()
        compose.waitForIdle()
        // started() returning null after all its polling means no screen was launched.
        assertNull(started())
        assertEquals("Please select files within 10MB", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun recentTabListsOpenedFilesOnceAndKeepsThem() {
        // Seeded before launch(), as a file opened in an earlier session would be.
        MainViewModel.recentSet.add("alpha.pdf")
        launch()
        text(R.string.recent).performClick()
        compose.onAllNodesWithText("alpha.pdf").assertCountEquals(1)
        // The tab tap logs enter_home_click with reject_action set to the tab's name.
        assertTrue(FirebaseAnalytics.events.any { it.name == "enter_home_click" && it.params["reject_action"] == "recent" })

        // a change of the list recomposes the tab; the file still shows once
        MainViewModel.pdfList.add(MainViewModel.getPdfFile(pdf("delta.pdf", 10, 4_000_000)))
        compose.waitForIdle()
        compose.onAllNodesWithText("alpha.pdf").assertCountEquals(1)
        compose.onNodeWithText("beta.pdf").assertDoesNotExist()

        // Moving to CREATED stops the activity, and by then recentSet must be in prefs under
        // "recent".
        scenario!!.moveToState(Lifecycle.State.CREATED)
        assertEquals(setOf("alpha.pdf"), prefs.getStringSet("recent", null))
    }

    @Test
    fun toolsTabOpensTheChooserForSplit() {
        launch()
        text(R.string.tools).performClick()
        text(R.string.split_pdf).performClick()
        val intent = started()
        assertEquals(ChoosePdfActivity::class.java.name, intent?.component?.className)
        // The chooser learns which tool it serves from the "type" extra.
        assertEquals("split", intent!!.getStringExtra("type"))
        assertTrue(FirebaseAnalytics.events.any { it.name == "enter_home_click" && it.params["reject_action"] == "tools" })
    }

    @Test
    fun guideOverlayStepsOverTheTabsThenOpensTheDemo() {
        // Turns the guide overlay on for this launch.
        prefs.edit().putBoolean("showMask", true).commit()
        launch()
        val more = "There are more functional modules about PDF here, you can explore them at will."
        // Each tap on a step's text moves the overlay to the next step. The last step's text stays
        // for two taps: one logs new_guide_home_show and the second closes the overlay.
        compose.onNodeWithText("All your PDF files are placed here.").performClick()
        compose.onNodeWithText("You can quickly view the PDF files you recently browsed here.").performClick()
        compose.onNodeWithText(more).performClick()
        compose.waitForIdle()
        assertTrue(FirebaseAnalytics.events.any { it.name == "new_guide_home_show" })
        compose.onNodeWithText(more).performClick()
        compose.onNodeWithText(more).assertDoesNotExist()
        // Closing the overlay clears showMask, so the guide does not return.
        assertFalse(prefs.getBoolean("showMask", true))
        started().opens(PreviewActivity::class.java, "demo.pdf")
    }

    @Test
    fun newUserWithoutAccessSeesOnboardingThenStartAsksForAccessAndGoesHome() {
        // newUser is removed, not set, so the app's default applies and onboarding shows; access
        // is revoked too.
        prefs.edit().remove("newUser").commit()
        storageAccess(false)
        launch()
        compose.onNodeWithText("PDF Reader, read all your documents").assertExists()
        compose.onAllNodesWithText("Next").filterToOne(onScreen).performClick()
        compose.onNodeWithText("A variety of powerful PDF processing").assertExists()
        compose.onAllNodesWithText("Next").filterToOne(onScreen).performClick()
        compose.onNodeWithText("Quick preview helps you be one step ahead.").assertExists()
        // The visible Start button is picked because Next and Start may exist on more than one
        // composed page.
        compose.onAllNodesWithText("Start").filterToOne(onScreen).performClick()
        val request = started()
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, request?.action)
        storageAccess(true)
        // Access is granted before the result is delivered, so the check the activity makes on
        // return passes and the list loads.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null)
        compose.waitForIdle()
        assertFalse(prefs.getBoolean("newUser", true))
        compose.onNodeWithText("beta.pdf").assertExists()
        assertEquals(3, MainViewModel.pdfList.size)
    }

    @Test
    fun withoutFileAccessHomeSendsToTheGateAndContinueLoadsTheList() {
        // Without access the home screen shows the permission gate and loads no files.
        storageAccess(false)
        launch()
        text(R.string.permission_denied).assertExists()
        assertTrue(MainViewModel.pdfList.isEmpty())
        storageAccess(true)
        // Continue checks access again and, now that it is granted, fills pdfList.
        text(R.string.continues).performClick()
        compose.waitForIdle()
        compose.onNodeWithText("alpha.pdf").assertExists()
        assertEquals(3, MainViewModel.pdfList.size)
    }
}
