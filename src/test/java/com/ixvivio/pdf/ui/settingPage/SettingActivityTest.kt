/*
 * Robolectric Compose tests of SettingActivity, launched by the rule, covering the language dialog
 * and the rate dialog. The results are read from IntPrefs and from the application's queue of
 * started activities. tapStar opens the rate dialog and taps one clickable node inside it by
 * index.
 */
package com.ixvivio.pdf.ui.settingPage

import android.content.Intent
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.ixvivio.pdf.ui.homePage.MainActivity
import com.pdf.ai.scanner.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import prefs.IntPrefs

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class SettingActivityTest {
    @get:Rule
    val rule = createAndroidComposeRule<SettingActivity>()

    /**
     * Returns the next queued intent or null, without waiting.
     */
    private fun started(): Intent? = shadowOf(rule.activity.application).nextStartedActivity

    private fun tapStar(index: Int) {
        rule.onNodeWithText(rule.activity.getString(R.string.rate_us)).performClick()
        rule.waitForIdle()
        // Counts only clickable nodes inside the dialog; the tests treat index 4 as five stars and
        // index 1 as two.
        rule.onAllNodes(hasClickAction() and hasAnyAncestor(isDialog()))[index].performClick()
        rule.waitForIdle()
    }

    @Test
    fun sureStoresLanguageAndRestartsMainInThatLocale() {
        rule.onNodeWithText(rule.activity.getString(R.string.language_selection)).performClick()
        rule.onNodeWithText("Deutsch").performClick()
        rule.onNodeWithText(rule.activity.getString(R.string.sure)).performClick()
        rule.waitForIdle()

        // Sure stores the choice in IntPrefs under "multilingual" before restarting.
        assertEquals(5, IntPrefs.getInt("multilingual", 0))
        val restart = started()!!
        assertEquals(MainActivity::class.java.name, restart.component!!.className)
        // Builds MainActivity from the restart intent, so its locale comes from the stored choice
        // when it is created.
        val main = Robolectric.buildActivity(MainActivity::class.java, restart).create().get()
        assertEquals("de", main.resources.configuration.locales[0].language)
    }

    @Test
    fun fiveStarsOpenTheStoreAndCloseTheDialog() {
        tapStar(4)
        val store = started()!!
        assertEquals(Intent.ACTION_VIEW, store.action)
        // The store page is addressed by the app's own package name.
        assertEquals("https://play.google.com/store/apps/details?id=${rule.activity.packageName}", store.dataString)
        // No dialog may remain after the tap.
        rule.onAllNodes(isDialog()).assertCountEquals(0)
    }

    @Test
    fun twoStarsOnlyCloseTheDialog() {
        tapStar(1)
        // Fewer stars start no activity.
        assertNull(started())
        rule.onAllNodes(isDialog()).assertCountEquals(0)
    }
}
