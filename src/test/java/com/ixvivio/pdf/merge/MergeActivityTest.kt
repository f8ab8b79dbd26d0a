/*
 * Drives MergeActivity in this order: tap files, Confirm, the "Merge N" button, then OK in the
 * name dialog. Success is read from the shared MainViewModel.pdfList, which gains one entry per
 * merged file. Before each test PDFs a, b and c get one, two and three pages of widths 100, 200
 * and 300, so the merged page widths show which file each page came from and in what order.
 */
package com.ixvivio.pdf.merge

import android.content.Context
import android.os.Looper
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.ixvivio.pdf.ui.homePage.logic.MainViewModel
import com.ixvivio.pdf.ui.mergePage.MergeActivity
import com.pdf.ai.scanner.R
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class MergeActivityTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Before
    fun files() {
        // Clearing first keeps entries from earlier tests out, so the list starts at exactly
        // three.
        MainViewModel.pdfList.clear()
        MainViewModel.pdfList.add(TestPdfs.make(context, "a", 100f))
        MainViewModel.pdfList.add(TestPdfs.make(context, "b", 200f, 200f))
        MainViewModel.pdfList.add(TestPdfs.make(context, "c", 300f, 300f, 300f))
    }

    private fun confirm() = rule.onNodeWithText(context.getString(R.string.confirm)).performClick()

    @Test
    fun mergesThreeFilesInChosenOrder() {
        ActivityScenario.launch(MergeActivity::class.java).use {
            // Tapping c, a, then b sets the order the merged file must follow, which differs from
            // list order.
            listOf("c.pdf", "a.pdf", "b.pdf").forEach { rule.onNodeWithText(it).performClick() }
            confirm()
            rule.onNodeWithText("Merge 3").performClick()
            rule.onNodeWithText(context.getString(R.string.ok)).performClick()
            rule.waitUntil(10_000) { MainViewModel.pdfList.size == 4 }
            // c adds three 300-wide pages, a adds one 100, b adds two 200, giving these six
            // widths.
            assertEquals(listOf(300f, 300f, 300f, 100f, 200f, 200f), TestPdfs.widths(MainViewModel.pdfList[3].file))
            // a rotation on the success screen comes back without the merged file in memory
            rule.waitForIdle()
            it.recreate()
            rule.waitForIdle()
        }
    }

    @Test
    fun aFileThatCannotBeReadLiftsTheMaskAndStays() {
        // A fourth entry holding plain text, which cannot be read as a PDF, so the list must stay
        // at four.
        MainViewModel.pdfList.add(MainViewModel.getPdfFile(File(context.cacheDir, "broken.pdf").apply { writeText("not a pdf") }))
        ActivityScenario.launch(MergeActivity::class.java).use { scenario ->
            lateinit var activity: MergeActivity
            scenario.onActivity { activity = it }
            rule.onNodeWithText("a.pdf").performClick()
            rule.onNodeWithText("broken.pdf").performClick()
            confirm()
            rule.onNodeWithText("Merge 2").performClick()
            rule.onNodeWithText(context.getString(R.string.ok)).performClick()
            // the merge runs off the main thread, which holds back what it posts until the mask is seen
            repeat(1000) { if (!activity.showMaskLoading.value) Thread.sleep(10) }
            rule.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); !activity.showMaskLoading.value }
            assertEquals(4, MainViewModel.pdfList.size)
            rule.onNodeWithText("Merge 2").assertExists()
        }
    }

    @Test
    fun confirmWithOneFileStays() {
        ActivityScenario.launch(MergeActivity::class.java).use {
            rule.onNodeWithText("a.pdf").performClick()
            confirm()
            // One file is too few to merge: the selection stays and no Merge button appears.
            rule.onNodeWithText("1 items selected").assertExists()
            rule.onNodeWithText("Merge 1").assertDoesNotExist()
        }
    }

    @Test
    fun emptyNameIsRefused() {
        ActivityScenario.launch(MergeActivity::class.java).use {
            rule.onNodeWithText("a.pdf").performClick()
            rule.onNodeWithText("b.pdf").performClick()
            confirm()
            rule.onNodeWithText("Merge 2").performClick()
            // The name field is the only node with a set-text action.
            rule.onNode(hasSetTextAction()).performTextClearance()
            rule.onNodeWithText(context.getString(R.string.ok)).performClick()
            rule.waitForIdle()
            assertEquals(3, MainViewModel.pdfList.size)
            // The list stays at three and OK is still on screen, so the empty name neither merged
            // nor closed the dialog.
            rule.onNodeWithText(context.getString(R.string.ok)).assertExists()
        }
    }
}
