/*
 * Tests the sentence splitter directly, then follows playback through the TTS requests recorded by
 * the local translation server. Every clip is made to last 500 ms, and one request per sentence
 * must arrive in order, each only after the previous clip completes, with the activity finishing
 * after the last.
 */
package com.ixvivio.pdf.read

import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.ixvivio.pdf.TestText
import com.ixvivio.pdf.ui.readPage.ReadActivity
import com.ixvivio.pdf.ui.readPage.ReadDetailActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import server.TranslationServer

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class ReadDetailActivityTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun englishTextSplitsIntoSentencesKeepingDecimals() {
        // Periods between digits stay inside a sentence and the end marks ".", "!" and "?" are
        // dropped.
        assertEquals(
            listOf("The price rose to 3.5 dollars", "It fell again", "Will it rise"),
            ReadDetailActivity().splitIntoSentences("The price rose to 3.5 dollars. It fell again! Will it rise?")
        )
    }

    @Test
    fun readingAPdfFetchesEachSentencesAudioAndAdvancesOnCompletion() {
        TranslationServer.start()
        // MediaInfo(500, 0): each clip lasts 500 ms and is prepared with no delay.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(500, 0) }
        val pdf = TestText.pdf(context, "story", "One cat sat. It had 2.5 lives! Then it left.")
        val spoken = { TranslationServer.requests.filter { it.path == "/V1/TTS/GenrateTTS" }.map { it.fields["text"] } }
        // Counts are taken relative to this baseline, so requests logged earlier do not count.
        val before = spoken().size
        ActivityScenario.launch<ReadActivity>(Intent(context, ReadActivity::class.java).putExtra("path", pdf)).use { scenario ->
            lateinit var activity: ReadDetailActivity
            scenario.onActivity { activity = it }
            waitFor(Duration.ZERO) { spoken().size == before + 1 }
            // A real 300 ms pause gives any early second request time to reach the server before
            // the check.
            Thread.sleep(300)
            shadowOf(Looper.getMainLooper()).idle()
            // The next sentence is fetched only once the first one's playback completes.
            assertEquals(listOf("One cat sat"), spoken().drop(before))
            // 100 ms steps let each 500 ms clip complete so the next sentence is fetched, until
            // the last one ends the activity.
            waitFor(Duration.ofMillis(100)) { activity.isFinishing }
        }
        assertEquals(listOf("One cat sat", "It had 2.5 lives", "Then it left"), spoken().drop(before))
    }

    /**
     * Polls for up to 20 s of real time, advancing the main looper by step between checks;
     * Duration.ZERO runs only tasks already due.
     */
    private fun waitFor(step: Duration, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(step)
            Thread.sleep(20)
        }
    }
}
