/*
 * Tests translation against the local TranslationServer: language loading with a single selection,
 * a French translation saved to Documents with a success notification, a failure toast for a
 * non-PDF input, and the fields and MD5 sign of the upload. setUp starts the server, grants
 * POST_NOTIFICATIONS and makes a one-page, two-sentence PDF, and launch waits until NetworkManager
 * holds languages. waitFor sleeps in real time because the work runs off the main thread and
 * reaches the UI only once the main looper is drained.
 */
package com.ixvivio.pdf.translate

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.ixvivio.pdf.TestText
import com.ixvivio.pdf.network.NetworkManager
import com.ixvivio.pdf.notify.NotifyUtils
import com.ixvivio.pdf.ui.homePage.logic.MainViewModel
import com.ixvivio.pdf.ui.homePage.logic.PdfFile
import com.ixvivio.pdf.ui.previewPage.PreviewActivity
import com.ixvivio.pdf.ui.translatePage.TranslateActivity
import com.ixvivio.pdf.ui.translatePage.TranslateViewModel
import com.ixvivio.pdf.utils.PdfUtils
import com.pdf.ai.scanner.R
import java.io.ByteArrayOutputStream
import java.io.File
import java.security.MessageDigest
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import server.TranslationServer

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class TranslateActivityTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var pdf: PdfFile

    @Before
    fun setUp() {
        TranslationServer.start()
        shadowOf(context as android.app.Application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        pdf = TestText.pdf(context, "hello", "Hello world. See you soon.")
    }

    private fun launch() = ActivityScenario.launch<TranslateActivity>(
        Intent(context, TranslateActivity::class.java).putExtra("path", pdf)
    ).also { waitFor { NetworkManager.getLanguageData().isNotEmpty() } }

    @Test
    fun languagesComeFromTheServerAndOneStaysSelected() {
        launch().use {
            // The server's list has fr at index 1.
            assertEquals("fr", NetworkManager.getLanguageData()[1].languageCode)
            rule.onNodeWithText("French").performClick()
            rule.onNodeWithText("German").performClick()
            // After French, then German, only German is selected, so picking a language clears the
            // previous one.
            assertEquals(listOf("de"), NetworkManager.getLanguageData().filter { it.isSelect.value }.map { it.languageCode })
        }
    }

    @Test
    fun translatingIntoFrenchSavesTheServersPdfAndNotifies() {
        // what the app writes to the new Documents row is captured to compare with the result
        val files = MediaStore.Files.getContentUri("external")
        val written = ByteArrayOutputStream()
        // an earlier translation's notification is still showing; the new one must not open its file
        NotifyUtils.sendExecNotify(context, Intent(context, PreviewActivity::class.java).putExtra("code", 1), true)
        launch().use { scenario ->
            scenario.onActivity { shadowOf(it.contentResolver).registerOutputStream(ContentUris.withAppendedId(files, 1), written) }
            rule.onNodeWithText("French").performClick()
            rule.onNodeWithText(context.getString(R.string.continues)).performScrollTo().performClick()
            // translatingJob is static and completes whether translation succeeds or fails.
            waitFor { TranslateActivity.translatingJob?.isCompleted == true }
        }
        assertEquals("Translate Complete", ShadowToast.getTextOfLatestToast())
        val notification = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals(R.layout.notify_success, notification.contentView.layoutId)
        val open = shadowOf(notification.contentIntent).savedIntent
        assertEquals(1001, open.getIntExtra("code", 0))
        val result = open.getParcelableExtra<PdfFile>("path")!!.file
        // The server's result holds the source text prefixed with [fr]; index 0 is its first page.
        assertTrue(PdfUtils.extractTextFromPdf(result.path, 0).contains("[fr] Hello world. See you soon."))
        context.contentResolver.query(
            files, arrayOf(MediaStore.MediaColumns.RELATIVE_PATH),
            "${MediaStore.MediaColumns.DISPLAY_NAME} LIKE ?", arrayOf("hello_fr_%"), null
        )!!.use { row ->
            assertTrue(row.moveToFirst())
            assertTrue(row.getString(0).startsWith(Environment.DIRECTORY_DOCUMENTS))
        }
        // The bytes written to the row's stream must equal the result file, so the copy to
        // Documents is exact.
        assertArrayEquals(result.readBytes(), written.toByteArray())
    }

    @Test
    fun aServerErrorGivesTranslateFail() {
        val broken = File(context.cacheDir, "broken.pdf").apply { writeText("not a pdf") }
        launch().use { scenario ->
            scenario.onActivity { TranslateViewModel().translatePdf(it, MainViewModel.getPdfFile(broken)) }
            waitFor { TranslateActivity.translatingJob?.isCompleted == true }
        }
        assertEquals("Translate Fail", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theUploadCarriesItsPartsAndTheirSign() {
        val activity: Activity = Robolectric.buildActivity(Activity::class.java).get()
        val logged = mutableListOf<String>()
        // Captures every message OkHttpClient's java.util.logging logger emits during the upload.
        Logger.getLogger(OkHttpClient::class.java.name).addHandler(object : Handler() {
            override fun publish(record: LogRecord) { logged += record.message }
            override fun flush() {}
            override fun close() {}
        })
        // runBlocking waits on the Deferred from uploadFile; the result is a local file that must
        // exist.
        val result = runBlocking { NetworkManager.uploadFile(activity, pdf, "de").await() }
        val fields = TranslationServer.requests.last().fields
        assertTrue(result!!.exists())
        // Exactly these thirteen keys, no more and no fewer.
        assertEquals(
            setOf("ContentType", "ContentDisposition", "Length", "TargetLanguage", "Package", "Ts", "Av", "OS",
                "Sign", "Imei2", "Language", "CountryCode", "AppId"), fields.keys
        )
        assertEquals("de", fields["TargetLanguage"])
        assertEquals(pdf.file.length().toString(), fields["Length"])
        assertEquals(context.packageName, fields["Package"])
        // Values in the order of their lowercased keys, lowercased, then the key; MD5 in lowercase hex.
        val signed = fields.filterKeys { it != "Sign" }.toSortedMap(compareBy { it.lowercase() }).values
            .joinToString("").lowercase() + "your_md5_key"
        // Each of the 16 digest bytes becomes two lowercase hex digits, 32 in all; Formatter
        // prints a negative byte as unsigned, so -1 gives ff.
        val md5 = MessageDigest.getInstance("MD5").digest(signed.toByteArray()).joinToString("") { "%02x".format(it) }
        assertEquals(md5, fields["Sign"])
        // nothing the upload carries reaches the log
        assertTrue(logged.none { md5 in it || "Imei2" in it })
    }

    /**
     * Drains the main looper between real 20 ms sleeps for up to 20 s, then once more after the
     * condition holds, so whatever the finished work posted runs before the asserts.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }
}
