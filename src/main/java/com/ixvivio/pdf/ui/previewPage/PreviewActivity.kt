/*
 * Shows a PDF full-screen with a horizontal thumbnail strip, a top bar of actions, in-document
 * text search and an orientation toggle. onCreate resolves the document either from a PdfFile
 * extra or from the intent's uri and stores its path. If neither source yields a file, it
 * finishes. That one path then feeds the thumbnail loader, the search and the PdfConfigurator that
 * loads the viewer. Page changes and taps come back from PreviewTouchListener through the
 * companion functions, which keep currentPage and the thumbnail highlight in step and show or hide
 * the bars. Back, from the button or the system key, goes to MainActivity, optionally behind a
 * fullscreen ad.
 */
package com.ixvivio.pdf.ui.previewPage

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixvivio.pdf.App
import com.ixvivio.pdf.ad.GlobalAdManager
import com.ixvivio.pdf.ad.ext.showFullscreen
import com.ixvivio.pdf.goneAlphaAnimation
import com.ixvivio.pdf.invisibleAlphaAnimation
import com.ixvivio.pdf.network.Repository
import com.ixvivio.pdf.ui.homePage.MainActivity
import com.ixvivio.pdf.ui.homePage.logic.MainViewModel
import com.ixvivio.pdf.ui.homePage.logic.PdfFile
import com.ixvivio.pdf.utils.PdfUtils
import com.ixvivio.pdf.visibleAlphaAnimation
import com.pdf.ai.scanner.R
import base.PdfBaseActivity
import databinding.LayoutPreviewBinding
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.ixvivio.pdf.widgets.PdfCanvasDrawer
import configurator.PdfConfigurator
import pagefit.PageFitPolicy
import source.FileSource
import toast.ToastHelper

class PreviewActivity : PdfBaseActivity() {
    /**
     * Assigned in onCreate; the listeners and companion functions all read it, so none of them may
     * run before setContentView.
     */
    lateinit var viewBinding: LayoutPreviewBinding
    /**
     * Stays null until the background thumbnail load finishes; onPageChanged uses a safe call, so
     * earlier page changes only update currentPage.
     */
    internal var adapter: ItemAdapter? = null
    /**
     * Last page reported by the viewer through onPageChanged; handed to the bottom sheet when it
     * opens.
     */
    private var currentPage = 0
    private var pdfFile: PdfFile? = null
    /**
     * Filesystem path of the open document, set once in onCreate from either source; the thumbnail
     * load, the search and the viewer all read it.
     */
    internal var path = ""

    /**
     * The window token comes from the focused view, so nothing is hidden when no view has focus;
     * any exception is swallowed.
     */
    private fun hideSoftKeyboard() {
        try {
            val currentFocus = currentFocus
            if (currentFocus != null) {
                val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                manager.hideSoftInputFromWindow(currentFocus.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * The field is made focusable and focused first, because showSoftInput only acts on a view
     * that has focus.
     */
    private fun EditText.showSoftKeyboard() {
        try {
            val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            isFocusable = true
            isFocusableInTouchMode = true
            requestFocus()
            manager.showSoftInput(this, 0)
        } catch (e: Exception) {
        }
    }

    /**
     * With the i_preview_back flag on, MainActivity starts in the ad's completion callback, after
     * the fullscreen ad; otherwise it starts at once. Neither branch calls finish.
     */
    private fun onBackAction() {
        if (Repository.config.i_preview_back) {
            GlobalAdManager.loadIntAd(this, "finish").use().showFullscreen(this, "i_preview_back") {
                startActivity(Intent(this, MainActivity::class.java))
            }
        } else {
            startActivity(Intent(this, MainActivity::class.java))
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Replaces the default back behaviour, so the system back key takes the same route as the back
     * button.
     */
    override fun onBackPressed() {
        onBackAction()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = LayoutPreviewBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        // The "path" extra carries a parcelable PdfFile, not a string.
        pdfFile = intent.getParcelableExtra<PdfFile>("path")
        // Code 1001 marks a launch from a notification; only then is the notify_click event
        // logged.
        if (intent.getIntExtra("code", 0) == 1001) {
            App.firebaseEvent("notify_click", "\u6587\u4ef6\u7ffb\u8bd1\u901a\u77e5\u70b9\u51fb") { }
        }
        val file = pdfFile
        if (file == null) {
            // Opened from an external intent: resolve the file behind the uri
            val data = intent.data
            if (data != null) {
                val fileFromUri = PdfUtils.getFileFromUri(this, data)
                if (fileFromUri != null) {
                    pdfFile = MainViewModel.getPdfFile(fileFromUri)
                    path = fileFromUri.path
                }
            }
        } else {
            // A null filePath leaves path empty.
            path = file.filePath ?: ""
        }
        // If either lookup failed, pdfFile is still null. Finishing and returning here keeps the
        // rest of setup from running without a document.
        if (pdfFile == null) {
            finish()
            return
        }
        App.firebaseEvent("pdf_reader_show", "PDF\u9605\u8bfb\u5c55\u793a") { }

        viewBinding.recyclerView.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // Thumbnails are rendered on IO. The adapter is built on Main because it touches the
        // RecyclerView. Calling async and then await at once behaves like a plain call.
        lifecycleScope.launch(Dispatchers.IO) {
            val bitmaps = async { PdfUtils.getPdfThumbnails(path) }.await()
            withContext(Dispatchers.Main) {
                val recyclerView = viewBinding.recyclerView
                // A tap on a thumbnail stops the strip's scroll and then jumps the viewer to the
                // same index. Thumbnail positions and viewer pages share one index.
                adapter = ItemAdapter(bitmaps, recyclerView) { position ->
                    viewBinding.recyclerView.stopScroll()
                    viewBinding.pdfView.jumpTo(position)
                }
                viewBinding.recyclerView.adapter = adapter
            }
        }

        viewBinding.backIv.setOnClickListener {
            App.firebaseEvent("pdf_reader_click", "PDF\u9605\u8bfb\u70b9\u51fb") {
                it.param("pdf_action", "back")
            }
            onBackAction()
        }
        viewBinding.shareIv.setOnClickListener {
            val pdfFile = pdfFile
            if (pdfFile != null) {
                PdfUtils.shareFiles(this, listOf(pdfFile))
            }
        }
        viewBinding.moreIv.setOnClickListener {
            App.firebaseEvent("pdf_reader_click", "PDF\u9605\u8bfb\u70b9\u51fb more") {
                it.param("pdf_action", "more")
            }
            val pdfFile = pdfFile
            if (pdfFile != null) {
                // The sheet gets the page current at the time of the click. Its callback hides the
                // top bar and the strip.
                val bottomSheetFragment = MyBottomSheetFragment(this, currentPage, pdfFile) {
                    viewBinding.topBar.goneAlphaAnimation()
                    viewBinding.recyclerView.goneAlphaAnimation()
                }
                bottomSheetFragment.show(supportFragmentManager, bottomSheetFragment.tag)
            }
        }
        viewBinding.searchTv.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                // Keyboards that send no specific action report UNSPECIFIED, so both that and
                // SEARCH start a search. Returning true consumes every editor action either way.
                if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    lifecycleScope.launch(Dispatchers.IO) {
                        // Runs on IO using the field's text when the coroutine starts.
                        val foundPages = PdfUtils.findTextInPdf(path, v.text.toString())
                        withContext(Dispatchers.Main) {
                            if (foundPages.isEmpty()) {
                                ToastHelper.show("Not Search Content")
                            } else {
                                // Only the first match is used. The toast shows it as returned,
                                // while the jump subtracts one; for example, a match returned as 3
                                // shows "page:3" and jumps to index 2.
                                ToastHelper.show("page:" + foundPages.first())
                                viewBinding.pdfView.stopNestedScroll()
                                // Stop any running fling before jumping to the found page
                                val animator = viewBinding.pdfView.animator
                                // Clearing flinging and force-finishing the scroller stops a
                                // running fling from carrying the view away from the page just
                                // jumped to.
                                animator.flinging = false
                                animator.scroller.forceFinished(true)
                                viewBinding.pdfView.jumpTo(foundPages.first() - 1)
                            }
                        }
                    }
                }
                return true
            }
        })
        viewBinding.searchIv.setOnClickListener {
            App.firebaseEvent("pdf_reader_click", "PDF\u9605\u8bfb\u70b9\u51fb query") {
                it.param("pdf_action", "query")
            }
            viewBinding.groupS.invisibleAlphaAnimation()
            viewBinding.searchTv.visibleAlphaAnimation()
            viewBinding.searchTv.showSoftKeyboard()
        }
        viewBinding.spaceIv.setOnClickListener {
            // The button toggles. From landscape it returns to portrait without logging anything.
            // From any other orientation, including the unset default, it logs a rotation event
            // and switches to landscape. Changing requestedOrientation can recreate the activity,
            // which runs onCreate again.
            if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                return@setOnClickListener
            }
            App.firebaseEvent("pdf_reader_click", "PDF\u9605\u8bfb\u70b9\u51fb rotation") {
                it.param("pdf_action", "rotation")
            }
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }

        val pdfView = viewBinding.pdfView
        val pdfSource = File(path)
        // The viewer reads the file at path, fits pages to width and draws through
        // PdfCanvasDrawer. One PreviewTouchListener handles both page changes and taps. load()
        // comes last, after every setting is in place.
        val configurator = PdfConfigurator(pdfView, FileSource(pdfSource))
        configurator.scrollHandle = MyScrollHandle(this, R.drawable.icon_scrool)
        configurator.pageFitPolicy = PageFitPolicy.WIDTH
        configurator.onDrawListener = PdfCanvasDrawer()
        val touchListener = PreviewTouchListener(this)
        configurator.onPageChangeListener = touchListener
        configurator.onTapListener = touchListener
        configurator.load()
    }

    companion object {
        @JvmStatic
        fun onPageChanged(activity: PreviewActivity, page: Int, pageCount: Int): Unit = with(activity) {
            currentPage = page
            adapter?.setChooseIndex(page)
        }
        @JvmStatic
        fun onTouchToggle(activity: PreviewActivity, event: MotionEvent): Boolean = with(activity) {
            if (viewBinding.searchTv.visibility == View.VISIBLE) {
                hideSoftKeyboard()
                viewBinding.groupS.visibleAlphaAnimation()
                viewBinding.searchTv.invisibleAlphaAnimation()
                return@with false
            }
            if (viewBinding.topBar.visibility == View.VISIBLE) {
                viewBinding.topBar.goneAlphaAnimation()
                viewBinding.recyclerView.goneAlphaAnimation()
            } else {
                viewBinding.topBar.visibleAlphaAnimation()
                viewBinding.recyclerView.visibleAlphaAnimation()
            }
            false
        }
    }
}
