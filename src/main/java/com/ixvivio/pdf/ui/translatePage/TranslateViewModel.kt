/*
 * Picks a target language, sends a PDF off for translation in the background, and keeps a copy of
 * the result in the shared Documents folder. pickLanguage marks one entry of the shared language
 * list as selected, and translatePdf later reads that flag, falling back to "en" when none is set.
 * translatePdf runs on App.coroutineScope with the IO dispatcher and waits for the upload. It then
 * calls saveFileToPublicDirectory, posts a notification that opens PreviewActivity, shows a toast
 * and closes the calling activity.
 */
package com.ixvivio.pdf.ui.translatePage

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log

import androidx.lifecycle.ViewModel

import com.ixvivio.pdf.App
import com.ixvivio.pdf.FileManager
import com.ixvivio.pdf.base.AppManager
import com.ixvivio.pdf.network.NetworkManager
import com.ixvivio.pdf.network.entry.LanguageItem
import com.ixvivio.pdf.notify.NotifyUtils
import com.ixvivio.pdf.ui.homePage.logic.MainViewModel
import com.ixvivio.pdf.ui.homePage.logic.PdfFile
import com.ixvivio.pdf.ui.previewPage.PreviewActivity
import com.ixvivio.pdf.utils.DirManager
import com.ixvivio.pdf.utils.PdfUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

import toast.ToastHelper

class TranslateViewModel : ViewModel() {

    /**
     * Copies the translated file into public Documents under the name
     * simpleName_languageCode_millis.pdf, e.g. report_fr_<millis>.pdf, so repeated translations of
     * one file into the same language get separate names. Below Android 10 it writes straight to
     * the directory and registers the file with FileManager.updateMediaStore. From Android 10 on
     * it inserts a MediaStore row instead. Returns null when copying throws IOException or the row
     * can't be created.
     */
    fun saveFileToPublicDirectory(file: File, context: Context, item : PdfFile, languageCode : String): File? {
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // 保存到公共 Documents 目录
            val publicDir = DirManager.getDocumentDirectory()

            if (!publicDir.exists()) {
                publicDir.mkdirs()
            }

            // 生成新文件
            val newFile = File(publicDir, item.simpleName + "_" + languageCode + "_" + System.currentTimeMillis() + ".pdf")
            try {
                // 使用 Kotlin 的 use 方法，自动处理资源关闭
                FileInputStream(file).use { input ->
                    FileOutputStream(newFile).use { output ->
                        input.copyTo(output)
                    }
                }

                FileManager.updateMediaStore(context, newFile)
                newFile
            } catch (e: IOException) {
                Log.d("SaveTag", "Error saving file: ${e.message}")
                e.printStackTrace()
                null
            }
        } else {
            // Android 10 及以上版本使用 MediaStore 保存文件
            val contentValues = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, item.simpleName + "_" + languageCode + "_" + System.currentTimeMillis() + ".pdf")
                put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf")
                put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS)
            }

            // RELATIVE_PATH above places the new row under Documents, and the returned URI is
            // where the bytes get written.
            val contentUri = context.contentResolver.insert(MediaStore.Files.getContentUri("external"), contentValues)

            if (contentUri != null) {
                try {
                    context.contentResolver.openOutputStream(contentUri)?.use { outputStream ->
                        file.inputStream().use { inputStream ->
                            inputStream.copyTo(outputStream)
                        }
                    }
                    Log.d("SaveTag", "File saved to: $contentUri")

                    // 使用新的 MediaStore 路径更新
                    val filePath = PdfUtils.getRealPathFromUri(context, contentUri)
                    filePath?.let { File(it) }
                } catch (e: IOException) {
                    Log.d("SaveTag", "Error saving file to MediaStore: ${e.message}")
                    e.printStackTrace()
                    null
                }
            } else {
                Log.d("SaveTag", "Failed to create new MediaStore record.")
                null
            }
        }
    }

    /**
     * Clears every flag before setting the match, so at most one language stays selected; if no
     * entry has the given code, none is selected.
     */
    fun pickLanguage(languageItem : LanguageItem){
        val languageData = NetworkManager.getLanguageData()
        for(language in languageData){
            language.isSelect.value = false
        }

        languageData.find {
            it.languageCode == languageItem.languageCode
        }?.isSelect?.value = true
    }

    fun translatePdf(activity: Activity, item : PdfFile){

        // The Deferred is held in a static field of TranslateActivity, replacing whatever job was
        // stored there before.
        TranslateActivity.translatingJob = null
        TranslateActivity.translatingJob = App.coroutineScope.async(Dispatchers.IO){
            val languageCode = NetworkManager.getLanguageData().find {
                it.isSelect.value
            }?.languageCode ?: "en"

            val translatedFile = NetworkManager.uploadFile(activity, item, languageCode).await()

            if(translatedFile != null){
                saveFileToPublicDirectory(translatedFile, activity, item, languageCode )

                // 构造通知并跳转显示界面
                val intent = Intent(activity, PreviewActivity::class.java)
                // The preview is given the file returned by the upload, not the copy saved to
                // Documents above.
                intent.putExtra("path", MainViewModel.getPdfFile(translatedFile))
                intent.putExtra("code", 1001)
                NotifyUtils.sendExecNotify(activity, intent, true)
                ToastHelper.show("Translate Complete")
            }else{
                ToastHelper.show("Translate Fail")
            }

            // Waits one second after the toast, then finishes the calling activity's class whether
            // the translation succeeded or failed.
            delay(1000)
            AppManager.finishActivity(activity::class.java)
        }
    }






}
