/*
 * Tests SplitPdfActivity, which takes a PdfFile in its "path" extra. launch opens it on a
 * four-page PDF whose widths of 100 to 400 identify each page. The tests select thumbnails,
 * confirm and split, then read the result from MainViewModel.pdfList, emptied before each test; a
 * launch without the extra must finish the activity.
 */
package com.ixvivio.pdf.merge

import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.ixvivio.pdf.ui.homePage.logic.MainViewModel
import com.ixvivio.pdf.ui.splitPage.SplitPdfActivity
import com.pdf.ai.scanner.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class SplitPdfActivityTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val confirm get() = context.getString(R.string.confirm)

    @Before
    fun clear() = MainViewModel.pdfList.clear()

    private fun launch() = ActivityScenario.launch<SplitPdfActivity>(
        Intent(context, SplitPdfActivity::class.java)
            .putExtra("path", TestPdfs.make(context, "four", 100f, 200f, 300f, 400f))
    )

    @Test
    fun splitsChosenPages() {
        launch().use {
            rule.waitUntil(10_000) { rule.onAllNodesWithText("04").fetchSemanticsNodes().isNotEmpty() }
            // Clickable nodes: the back arrow, then the page thumbnails in order (Confirm left out).
            val pages = rule.onAllNodes(hasClickAction() and !hasText(confirm))
            // Index 0 is the back arrow, so indices 1 and 3 are the first and third pages, widths
            // 100 and 300.
            pages[1].performClick()
            pages[3].performClick()
            rule.onNodeWithText("2 items selected").assertExists()
            rule.onNodeWithText(confirm).performClick()
            rule.onNodeWithText("Split 2").performClick()
            rule.waitForIdle()
            // The split output is the only entry because the list was emptied before the test.
            assertEquals(1, MainViewModel.pdfList.size)
            assertEquals(listOf(100f, 300f), TestPdfs.widths(MainViewModel.pdfList[0].file))
        }
    }

    @Test
    fun confirmWithNothingSelectedStays() {
        launch().use {
            rule.onNodeWithText(confirm).performClick()
            rule.onNodeWithText("0 items selected").assertExists()
            // With no page chosen, Confirm leaves the selection up and no Split button appears.
            rule.onNodeWithText("Split 0").assertDoesNotExist()
        }
    }

    @Test
    fun missingFileClosesScreen() {
        // buildActivity gives an intent with no "path"; setup runs create through resume, after
        // which the activity must already be finishing.
        val activity = Robolectric.buildActivity(SplitPdfActivity::class.java).setup().get()
        assertTrue(activity.isFinishing)
    }
}
