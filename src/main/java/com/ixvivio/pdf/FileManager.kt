/*
 * Walks shared external storage recursively to find PDF files, asks the media scanner to index a
 * file, and copies a named asset into the cache directory. scanForFiles clears and refills one
 * shared Compose snapshot list and returns that same object. A caller's reference therefore stays
 * live and is emptied by the next scan. The walk runs synchronously on the calling thread.
 */
package com.ixvivio.pdf

import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.os.Environment
import android.util.Log
import androidx.compose.runtime.mutableStateListOf
import java.io.File
import java.io.FileOutputStream

object FileManager {
    /**
     * A snapshot list: clear() and add() notify whoever reads it.
     */
    val scanFileResultState: MutableList<File> = mutableStateListOf()  //搜索到的文件

    // 通知媒体库扫描文件
    fun updateMediaStore(context: Context, file: File) {
        // 调用 MediaScannerConnection 的 scanFile 方法来通知媒体库扫描新文件
        MediaScannerConnection.scanFile(
            context.applicationContext,
            arrayOf(file.absolutePath), // 文件路径
            null
        ) { _, uri ->
            val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            // The callback runs after the scan and receives the scanned file's content URI. That
            // URI is then broadcast through the caller's context, not the application context.
            mediaScanIntent.data = uri
            context.sendBroadcast(mediaScanIntent)
        }
    }


    //判定文件夹内的文件是不是文档
    fun isDocumentFile(file: File): Boolean {
        // The match is case-insensitive and on a substring, so "PDF" and "pdfx" pass. A name with
        // no dot has an empty extension and fails. Adding entries here extends what counts as a
        // document.
        val documentEndSuffix = listOf("pdf")
        for (suffix in documentEndSuffix) {
            // The match ignores case and is on a substring, so "PDF" and "pdfx" pass. A name with no
            // dot has an empty extension and fails.
            if (file.extension.contains(suffix, ignoreCase = true)) {
                return true
            }
        }
        return false
    }

    /**
     * 搜索磁盘获取pdf文件
     */
    fun scanForFiles(): MutableList<File> {
        // The list is cleared first, so if storage is not mounted the returned list is empty.
        scanFileResultState.clear() // 清空上一次搜索结果

        // Only the MEDIA_MOUNTED state is scanned; read-only or unmounted storage is skipped.
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            val rootDirectory = Environment.getExternalStorageDirectory()
            Log.d("TempLog", "开始扫描")
            val startTime = System.currentTimeMillis()
            scanDirectoryForFile(rootDirectory) // 传入顶层目录扫描磁盘中的所有文件
            Log.d("TempLog", "扫描结束:${System.currentTimeMillis() - startTime} ")
        }
        return scanFileResultState
    }

    /**
     * 扫描磁盘各个文件夹下的文件
     */
    private fun scanDirectoryForFile(directory: File) {
        // listFiles returns null for directories that cannot be read, and those are skipped
        // without logging. The recursion goes as deep as the directory nesting.
        val files = directory.listFiles()
        if (files != null) {
            files.forEach { file ->
                if (file.isDirectory) {
                    scanDirectoryForFile(file) // 递归扫描子目录
                } else {
                    if (isDocumentFile(file)) { //判定文件是不是文档
                        // Each add notifies snapshot readers, so observers can see matches appear
                        // while the walk is still running.
                        scanFileResultState.add(file)
                    }
                }
            }
        }
    }

    /**
     * 返回assets选中的文件
     */
    fun getFileFromAssets(fileName: String): File? {
        // The copy is named after the asset inside cacheDir, so a repeat call with the same name
        // overwrites the earlier copy.
        val outFile = File(App.context.cacheDir, fileName)

        return try {
            // 尝试打开资产文件流
            App.context.assets.open(fileName).use { inputStream ->
                FileOutputStream(outFile).use { outputStream ->
                    inputStream.copyTo(outputStream)
                }
            }
            outFile
        } catch (e: Exception) {
            // Any failure, such as a missing asset or a write error, is printed and returns null.
            // A partly written copy can remain in the cache.
            e.printStackTrace()
            null
        }
    }


}
