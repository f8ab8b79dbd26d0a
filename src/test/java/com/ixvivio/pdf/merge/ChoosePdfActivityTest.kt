/*
 * Launches ChoosePdfActivity once per "type" extra with a single PDF in the shared MainViewModel
 * list, presses Confirm and takes the next started activity from the shadow activity. Each type
 * must open its own screen, and the intent must carry that PDF as its "path" extra.
 */
package com.ixvivio.pdf.merge

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.ixvivio.pdf.ui.ChoosePdfActivity
import com.ixvivio.pdf.ui.homePage.logic.MainViewModel
import com.ixvivio.pdf.ui.readPage.ReadActivity
import com.ixvivio.pdf.ui.splitPage.SplitPdfActivity
import com.ixvivio.pdf.ui.translatePage.TranslateActivity
import com.pdf.ai.scanner.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class ChoosePdfActivityTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun routesEachTypeToItsScreen() {
        // pdfList is shared static state, so it is cleared first; with one entry, index 0 is the
        // only PDF the chooser can pass on.
        MainViewModel.pdfList.clear()
        MainViewModel.pdfList.add(TestPdfs.make(context, "one", 100f))
        mapOf(
            "read" to ReadActivity::class.java,
            "translate" to TranslateActivity::class.java,
            "split" to SplitPdfActivity::class.java,
        ).forEach { (type, screen) ->
            val intent = Intent(context, ChoosePdfActivity::class.java).putExtra("type", type)
            // use closes each scenario, so the chooser is destroyed before the next type is
            // launched.
            ActivityScenario.launch<ChoosePdfActivity>(intent).use { scenario ->
                lateinit var activity: Activity
                scenario.onActivity { activity = it }
                rule.onNodeWithText(context.getString(R.string.confirm)).performClick()
                val started = shadowOf(activity).nextStartedActivity
                assertEquals(screen.name, started.component?.className)
                assertEquals(MainViewModel.pdfList[0], started.getParcelableExtra<android.os.Parcelable>("path"))
            }
        }
    }
}
