/*
 * Shows a bottom sheet of actions for one PDF and sends each tap to a screen for merging,
 * splitting, translating, reading aloud, sharing or viewing. Merge, split, translate and read each
 * log an analytics event first. Then, if the remote config flag for that action is on, they load
 * an interstitial ad and start the target screen from the ad's callback; otherwise they start it
 * at once. The file and page are read from the fragment arguments on each access, and every action
 * that goes ahead closes the sheet right away.
 */
package com.ixvivio.pdf.ui.previewPage

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf

import com.ixvivio.pdf.App
import com.ixvivio.pdf.timestampToString
import com.ixvivio.pdf.ad.GlobalAdManager
import com.ixvivio.pdf.ad.ext.showFullscreen
import com.ixvivio.pdf.network.Repository
import com.ixvivio.pdf.ui.homePage.logic.PdfFile
import com.ixvivio.pdf.ui.homePage.logic.formatFileSize
import com.ixvivio.pdf.ui.mergePage.MergeActivity
import com.ixvivio.pdf.ui.readPage.ReadDetailActivity
import com.ixvivio.pdf.ui.splitPage.SplitPdfActivity
import com.ixvivio.pdf.ui.translatePage.TranslateActivity
import com.ixvivio.pdf.utils.PdfUtils
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.pdf.ai.scanner.R

import base.PdfBaseActivity

import databinding.BottomSheetLayoutBinding

import toast.ToastHelper

/**
 * Bottom sheet of actions for one PDF, opened from the preview with the page in view and the file.
 * Both are kept in the arguments, so the fragment manager can make it again after a rotation.
 */
class MyBottomSheetFragment(): BottomSheetDialogFragment(){
    /**
     * Puts the page and the file in the argument bundle; the callback cannot go in a bundle, so it
     * is kept only in the field.
     */
    constructor(activity: PdfBaseActivity, currentPage: Int, pdfFile: PdfFile, onViewMode: () -> Unit = {}) : this() {
        arguments = bundleOf("currentPage" to currentPage, "path" to pdfFile)
        this.onViewMode = onViewMode
    }
    /**
     * These getters read the host and the arguments again on every access; they throw if the
     * fragment is detached or has no arguments, and the cast fails if the host is not a
     * PdfBaseActivity.
     */
    val activity get() = requireActivity() as PdfBaseActivity
    val currentPage get() = requireArguments().getInt("currentPage")
    val pdfFile get() = requireArguments().getParcelable<PdfFile>("path")!!
    /**
     * Set only through the secondary constructor or by a caller; with the no-argument constructor
     * it stays empty, and the view item then only dismisses the sheet.
     */
    var onViewMode: () -> Unit = {}
    lateinit var viewBinding: BottomSheetLayoutBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.BottomSheetDialog)
    }
    @SuppressLint("SetTextI18n")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching, because the dialog adds the returned root itself.
        viewBinding = BottomSheetLayoutBinding.inflate(inflater,container,false)
        viewBinding.mergeItem.setOnClickListener {
            App.firebaseEvent("pdf_reader_click","PDF阅读点击 Merge"){
                it.param("pdf_action","Merge")
            }
            // The same flag check and ad-then-start pattern repeats for split, translate and read,
            // each with its own flag and ad placement name.
            if (Repository.config.i_preview_merge){
                val ad = GlobalAdManager.loadIntAd(activity, "finish").use()
                ad.showFullscreen(activity,"i_preview_merge"){
                    activity.startActivity(Intent(activity, MergeActivity::class.java))
                }
            }else{
                activity.startActivity(Intent(activity, MergeActivity::class.java))
            }
            // Called as soon as showFullscreen returns, without waiting for its callback.
            dismiss()
        }
        viewBinding.splitItem.setOnClickListener {
            App.firebaseEvent("pdf_reader_click","PDF阅读点击 Split"){
                it.param("pdf_action","Split")
            }
            if (Repository.config.i_preview_split){
                val ad = GlobalAdManager.loadIntAd(activity, "finish").use()
                ad.showFullscreen(activity,"i_preview_split"){
                    val intent = Intent(activity, SplitPdfActivity::class.java)
                    intent.putExtra("path",pdfFile)
                    activity.startActivity(intent)
                }
            }else{
                val intent = Intent(activity, SplitPdfActivity::class.java)
                intent.putExtra("path",pdfFile)
                activity.startActivity(intent)
            }
            dismiss()
        }
        viewBinding.translateItem.setOnClickListener {
            App.firebaseEvent("pdf_reader_click","PDF阅读点击 Translate"){
                it.param("pdf_action","Translate")
            }
            // Translation only accepts files up to 10 MB
            if (pdfFile.size > 10 * 1024 * 1024){
                App.firebaseEvent("pdf_reader_click","PDF阅读点击 翻译10MB"){
                    it.param("pdf_action","10Mb")
                }
                ToastHelper.show(getString(R.string.please_select_files_within_10mb))
                // A file over the limit (10 * 1024 * 1024 = 10,485,760) ends the handler here,
                // with no ad and no dismiss; a file of exactly that size still passes, since the
                // test is strict.
                return@setOnClickListener
            }
            if (Repository.config.i_preview_translate){
                val ad = GlobalAdManager.loadIntAd(activity, "finish").use()
                ad.showFullscreen(activity,"i_preview_translate"){
                    val intent = Intent(activity, TranslateActivity::class.java)
                    intent.putExtra("path",pdfFile)
                    activity.startActivity(intent)
                }
            }else{
                val intent = Intent(activity, TranslateActivity::class.java)
                intent.putExtra("path",pdfFile)
                activity.startActivity(intent)
            }
            dismiss()
        }
        viewBinding.readItem.setOnClickListener {
            App.firebaseEvent("pdf_reader_click","PDF阅读点击 Read"){
                it.param("pdf_action","Read")
            }
            // Extracts text only from the page that was on screen when the sheet opened, not from
            // the whole document.
            val content = PdfUtils.extractTextFromPdf(pdfFile.filePath, this.currentPage)
            // Only newlines are stripped, so a page that gives "\n\n" counts as empty and shows
            // the toast, while " \n" leaves a space and goes on to the reader.
            if (content.replace("\n", "").isEmpty()){
                ToastHelper.show(getString(R.string.no_text_content_was_recognized))
                return@setOnClickListener
            }
            if (Repository.config.i_preview_speak){
                val ad = GlobalAdManager.loadIntAd(activity, "finish").use()
                ad.showFullscreen(activity,"i_preview_speak"){
                    val intent = Intent(activity, ReadDetailActivity::class.java)
                    intent.putExtra("content",content)
                    intent.putExtra("title",pdfFile.fileName)
                    activity.startActivity(intent)
                }
            }else {
                val intent = Intent(activity, ReadDetailActivity::class.java)
                intent.putExtra("content", content)
                intent.putExtra("title", pdfFile.fileName)
                activity.startActivity(intent)
            }
            dismiss()
        }
        // Share and view log no event and show no ad.
        viewBinding.shareItem.setOnClickListener {
            PdfUtils.shareFiles(activity, listOf(pdfFile))
            dismiss()
        }
        viewBinding.viewItem.setOnClickListener {
            onViewMode()
            dismiss()
        }
        viewBinding.titleTv.text = pdfFile.fileName
        // The subtitle joins the file time as month/day/year and the formatted size, with a dash
        // between them.
        viewBinding.contentTv.text = pdfFile.time.timestampToString("MM/dd/yyyy")+" - "+pdfFile.size.formatFileSize()
        return viewBinding.root
    }
}
