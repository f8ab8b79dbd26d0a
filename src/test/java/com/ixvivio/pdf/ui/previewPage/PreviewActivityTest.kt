/*
 * Robolectric tests of PreviewActivity on PDFs built by TestText.pdf: each word becomes one page
 * and an empty word gives a page without text. A file is opened through the "path" extra, or a
 * content URI is opened through ACTION_VIEW. Loading finishes off the main thread, so every check
 * polls with waitFor, which both runs the main looper and lets real time pass. The tests cover the
 * thumbnail strip, search, the bottom sheet's read action across a recreate, and URIs that can or
 * cannot be read.
 */
package com.ixvivio.pdf.ui.previewPage

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.inputmethod.EditorInfo
import androidx.test.core.app.ApplicationProvider
import com.ixvivio.pdf.TestText
import com.ixvivio.pdf.ui.homePage.logic.PdfFile
import com.ixvivio.pdf.ui.readPage.ReadDetailActivity
import com.pdf.ai.scanner.R
import com.tom_roush.pdfbox.pdmodel.PDPage
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class PreviewActivityTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    private fun pdf(name: String, vararg words: String) = TestText.pdf(context, name, *words)

    /**
     * Polls for up to 15 s of real time and fails with "timed out". Each round runs 20 ms of the
     * main looper, then sleeps 10 ms so worker threads can post their results.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
    }

    /**
     * setup() takes the activity through create, start and resume, so the views are laid out.
     */
    private fun open(intent: Intent): PreviewActivity =
        Robolectric.buildActivity(PreviewActivity::class.java, intent).setup().get()

    /**
     * The adapter is set only once the thumbnails are ready, which is when the page tests can
     * begin.
     */
    private fun open(file: PdfFile) =
        open(Intent(context, PreviewActivity::class.java).putExtra("path", file)).also { activity ->
            waitFor { activity.adapter != null }
        }

    /**
     * Null while the row at that position is not laid out.
     */
    private fun holder(activity: PreviewActivity, position: Int) =
        activity.viewBinding.recyclerView.findViewHolderForAdapterPosition(position) as ItemAdapter.ItemViewHolder?

    private fun tag(activity: PreviewActivity, position: Int) =
        holder(activity, position)?.let { shadowOf(it.indexTv.background).createdFromResId }

    /**
     * Waits until the fragment is attached and its view created, because the read item lives in
     * that view.
     */
    private fun sheet(activity: PreviewActivity): MyBottomSheetFragment {
        var sheet: MyBottomSheetFragment? = null
        waitFor {
            sheet = activity.supportFragmentManager.fragments.filterIsInstance<MyBottomSheetFragment>().firstOrNull()
            sheet?.view != null
        }
        return sheet!!
    }

    private fun openSheet(activity: PreviewActivity, page: Int): MyBottomSheetFragment {
        // The page is set before the sheet opens, so the sheet acts on it.
        activity.viewBinding.pdfView.jumpTo(page)
        activity.viewBinding.moreIv.performClick()
        return sheet(activity)
    }

    private fun readItem(activity: PreviewActivity, page: Int) =
        openSheet(activity, page).viewBinding.readItem.performClick()

    private fun startedRead(activity: PreviewActivity): Intent {
        var started: Intent? = null
        waitFor {
            // nextStartedActivity consumes the intent, so the last one found is kept between
            // polls.
            started = shadowOf(activity).nextStartedActivity ?: started
            started?.component?.className == ReadDetailActivity::class.java.name
        }
        return started!!
    }

    @Test
    fun thumbnailTapJumpsAndMovesHighlight() {
        val activity = open(pdf("three", "alpha", "beta", ""))
        assertEquals(3, activity.adapter!!.itemCount)
        waitFor { holder(activity, 2) != null }
        assertEquals(R.drawable.shape_tag_black, tag(activity, 0))

        holder(activity, 2)!!.imageView.performClick()
        waitFor { tag(activity, 2) == R.drawable.shape_tag_black }
        assertEquals(R.drawable.shape_tag, tag(activity, 0))
        // currentPage counts from 0, so the third thumbnail is page 2.
        assertEquals(2, activity.viewBinding.pdfView.currentPage)
    }

    @Test
    fun findJumpsToThePageHoldingTheWord() {
        val activity = open(pdf("find", "alpha", "beta", ""))
        val search = activity.viewBinding.searchTv
        search.setText("beta")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // The toast counts pages from 1: beta is on index 1, so it reads "page:2" while
        // currentPage is 1.
        waitFor { ShadowToast.getTextOfLatestToast() == "page:2" }
        assertEquals(1, activity.viewBinding.pdfView.currentPage)

        search.setText("zebra")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitFor { ShadowToast.getTextOfLatestToast() == "Not Search Content" }
        // A miss shows a toast and leaves the viewer on the page it was on.
        assertEquals(1, activity.viewBinding.pdfView.currentPage)
    }

    @Test
    fun readHandsTheCurrentPageTextToReadDetail() {
        val file = pdf("read", "alpha", "beta", "")
        val activity = open(file)
        readItem(activity, 1)
        val started = startedRead(activity)
        // Compared after trimming, so only the page's word matters.
        assertEquals("beta", started.getStringExtra("content")!!.trim())
        assertEquals(file.fileName, started.getStringExtra("title"))
    }

    @Test
    fun moreSheetOutlivesARotationWithItsFileAndPage() {
        val file = pdf("turn", "alpha", "beta", "")
        val controller = Robolectric.buildActivity(
            PreviewActivity::class.java, Intent(context, PreviewActivity::class.java).putExtra("path", file)
        ).setup()
        waitFor { controller.get().adapter != null }
        openSheet(controller.get(), 1)
        // recreate() destroys and rebuilds the activity as on a configuration change. The restored
        // sheet must still know the file and page 1.
        controller.recreate()
        val activity = controller.get()
        sheet(activity).viewBinding.readItem.performClick()
        val started = startedRead(activity)
        assertEquals("beta", started.getStringExtra("content")!!.trim())
        assertEquals(file.fileName, started.getStringExtra("title"))
    }

    @Test
    fun readOfAPageWithoutTextStartsNothing() {
        val activity = open(pdf("blank", "alpha", "beta", ""))
        readItem(activity, 2)
        waitFor { ShadowToast.getTextOfLatestToast() == context.getString(R.string.no_text_content_was_recognized) }
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun viewIntentOpensTheSharedFile() {
        val file = pdf("shared", "alpha", "beta", "")
        val uri = Uri.parse("content://com.example.files/shared.pdf")
        // The resolver then serves the built PDF's bytes for this URI.
        shadowOf(context.contentResolver).registerInputStream(uri, file.file.inputStream())
        val activity = open(Intent(Intent.ACTION_VIEW, uri, context, PreviewActivity::class.java))
        waitFor { activity.adapter != null }
        assertEquals(3, activity.adapter!!.itemCount)
        // Both the thumbnail strip and the viewer must show all three pages.
        assertEquals(3, activity.viewBinding.pdfView.pageCount)
    }

    @Test
    fun viewIntentThatCannotBeReadFinishes() {
        val uri = Uri.parse("content://com.example.files/missing.pdf")
        // Only create() runs; no stream is registered for this URI, so it cannot be read.
        val activity = Robolectric.buildActivity(
            PreviewActivity::class.java, Intent(Intent.ACTION_VIEW, uri, context, PreviewActivity::class.java)
        ).create().get()
        assertTrue(activity.isFinishing)
        // Gives any background load time to post before checking that nothing was loaded.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        // Nothing is loaded after finish(): no thumbnail strip, no document.
        assertNull(activity.adapter)
        assertEquals(0, activity.viewBinding.pdfView.pageCount)
    }
}
