/*
 * Groups stateless helpers for storage permission, for finding, copying and sharing PDF files, and
 * for pdfbox work: thumbnails, merging, splitting, text extraction and search. Each pdfbox method
 * opens its input itself and catches exceptions, returning null, an empty list or an empty string
 * instead of throwing. Merged and split output goes to DirManager's documents directory and is
 * reported through FileManager.updateMediaStore. checkFilePermission must run in a coroutine on a
 * ComponentActivity and waits there until a result callback fires.
 */
package com.ixvivio.pdf.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.ixvivio.pdf.FileManager
import com.ixvivio.pdf.ui.homePage.logic.PdfFile
import com.tom_roush.pdfbox.io.MemoryUsageSetting
import com.tom_roush.pdfbox.multipdf.PDFMergerUtility
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.rendering.PDFRenderer
import com.tom_roush.pdfbox.text.PDFTextStripper
import java.io.File
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * PDF work on pdfbox-android (PDFBoxResourceLoader.init runs in App), plus file access helpers.
 */
object PdfUtils {

    /**
     * Pages render at half of pdfbox's 72-dpi size, so an A4 page of 595 by 842 points gives an
     * image of about 297 by 421 pixels.
     */
    private const val THUMBNAIL_SCALE = 0.5f

    fun hasFilePermission(context: Context): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // From Android 11 the read and write permission pair does not cover all files, so
            // all-files access is checked instead.
            Environment.isExternalStorageManager()
        } else {
            // Both permissions are needed; holding only one of them counts as missing.
            ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * Asks for storage access when it is missing and suspends until the user answers; success runs
     * (on the caller's dispatcher) only once access is held.
     */
    suspend fun checkFilePermission(mActivity: ComponentActivity, success: () -> Unit) {
        if (hasFilePermission(mActivity)) {
            success()
            return
        }
        // Turns the one-shot result callback into a suspension whose value is true only when
        // access was granted.
        val granted = suspendCancellableCoroutine<Boolean> { cont ->
            val key = "file_permission_" + System.nanoTime()
            // A var, so that the callback and the cancellation handler can unregister the
            // registration made below. The nanoTime key gives each call its own name in the
            // registry.
            var launcher: ActivityResultLauncher<*>? = null
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // All-files access is granted on a settings page; the answer is read on return.
                val settings = mActivity.activityResultRegistry.register(key, ActivityResultContracts.StartActivityForResult()) {
                    // A registration made straight on the registry has no lifecycle owner, so it
                    // is unregistered by hand once the answer arrives.
                    launcher?.unregister()
                    // isActive keeps a cancelled wait from being resumed. The permission is read
                    // again because this contract's result code says nothing about it.
                    if (cont.isActive) cont.resume(hasFilePermission(mActivity))
                }
                launcher = settings
                settings.launch(
                    Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:" + mActivity.packageName))
                )
            } else {
                val request = mActivity.activityResultRegistry.register(key, ActivityResultContracts.RequestMultiplePermissions()) { result ->
                    launcher?.unregister()
                    // An empty result map, as from an interrupted request, counts as denied,
                    // because all() on an empty map would be true.
                    if (cont.isActive) cont.resume(result.isNotEmpty() && result.values.all { it })
                }
                launcher = request
                request.launch(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            }
            // A cancelled wait also unregisters, so no registration is left behind.
            cont.invokeOnCancellation { launcher?.unregister() }
        }
        // A denial just returns, and success never runs.
        if (granted) success()
    }

    /**
     * Every .pdf file under external storage.
     */
    fun getPdfFiles(context: Context): MutableList<File> {
        // Walks the whole tree on the calling thread and blocks until the walk ends. The extension
        // test ignores case, so ".PDF" files match too.
        return Environment.getExternalStorageDirectory().walkTopDown()
            .filter { it.isFile && it.extension.equals("pdf", true) }
            .toMutableList()
    }

    fun getFileNameWithoutExtension(fileName: String): String {
        // Cuts at the last dot only: "a.b.pdf" gives "a.b", and a name with no dot comes back
        // whole.
        return fileName.substringBeforeLast(".")
    }

    fun shareFiles(context: Context, files: List<PdfFile>) {
        // getUriForFile throws unless a FileProvider with exactly this authority is declared.
        val authority = context.packageName + ".fileprovider"
        val uris = ArrayList(files.map { FileProvider.getUriForFile(context, authority, it.file) })
        // One file goes as a single stream with ACTION_SEND. Two or more, and also an empty list,
        // go as a list with ACTION_SEND_MULTIPLE.
        val intent = if (uris.size == 1) {
            Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uris[0])
        } else {
            Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
        }
        intent.type = "application/pdf"
        // Lets the receiving app read the content URIs it is handed.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        val chooser = Intent.createChooser(intent, null)
        // Starting an activity from a non-Activity context needs a new task, otherwise
        // startActivity throws.
        if (context !is Activity) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(chooser)
    }

    /**
     * Copies the content behind uri into the cache directory under its display name.
     */
    fun getFileFromUri(context: Context, uri: Uri): File? {
        // File URIs are used in place and are not copied.
        if (uri.scheme == "file") return uri.path?.let { File(it) }
        var name: String? = null
        context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            // Column 0 is the display name, the only column requested.
            if (it.moveToFirst()) name = it.getString(0)
        }
        // Without a display name the copy is named by the current time in milliseconds. An
        // existing cache file with the same name is overwritten.
        val file = File(context.cacheDir, name ?: "${System.currentTimeMillis()}.pdf")
        return try {
            // A null stream from the resolver gives null without creating the file.
            val input = context.contentResolver.openInputStream(uri) ?: return null
            input.use { i -> file.outputStream().use { o -> i.copyTo(o) } }
            file
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun getRealPathFromUri(context: Context, uri: Uri): String? {
        if (uri.scheme == "file") return uri.path
        // Null when the resolver returns no cursor, no row, or no value in the column.
        context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
            if (it.moveToFirst()) return it.getString(0)
        }
        return null
    }

    /**
     * One bitmap per page, in page order; empty when the file cannot be read.
     */
    fun getPdfThumbnails(path: String): List<Bitmap> {
        return try {
            // Every page is held in memory as a bitmap until the list returns, so memory use grows
            // with the page count.
            PDDocument.load(File(path)).use { document ->
                val renderer = PDFRenderer(document)
                (0 until document.numberOfPages).map { renderer.renderImage(it, THUMBNAIL_SCALE) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            emptyList()
        }
    }

    fun getFirstPdfThumbnail(path: String): Bitmap? {
        return try {
            PDDocument.load(File(path)).use { document ->
                if (document.numberOfPages == 0) null else PDFRenderer(document).renderImage(0, THUMBNAIL_SCALE)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun outputFile(name: String): File {
        val dir = DirManager.getDocumentDirectory()
        // Creates the directory tree on first use, so the save has a folder to write into.
        if (!dir.exists()) dir.mkdirs()
        // A name already in use overwrites that PDF.
        return File(dir, "$name.pdf")
    }

    /**
     * Writes every page of files, in list order, to <Documents parent>/MyPDF/Document/<name>.pdf.
     */
    fun mergePdfs(files: List<PdfFile>, context: Context, name: String): File? {
        return try {
            val result = outputFile(name)
            val merger = PDFMergerUtility()
            files.forEach { merger.addSource(it.file) }
            merger.destinationFileName = result.path
            // Main-memory-only buffering keeps every source in RAM and uses no temp files.
            merger.mergeDocuments(MemoryUsageSetting.setupMainMemoryOnly())
            // Registers the new file so that other apps can list it.
            FileManager.updateMediaStore(context, result)
            result
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Writes the given 0-based pages of file, in list order, to a new PDF beside the merged ones.
     */
    fun splitPdf(file: File, pages: List<Int>, context: Context): File? {
        return try {
            val result = outputFile("Split_${System.currentTimeMillis()}")
            PDDocument.load(file).use { source ->
                PDDocument().use { target ->
                    pages.forEach { target.importPage(source.getPage(it)) }
                    // Saves while the source is still open, since imported pages can still use the
                    // source's resources.
                    target.save(result)
                }
            }
            FileManager.updateMediaStore(context, result)
            result
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun extractTextFromPdf(path: String, page: Int): String {
        return try {
            PDDocument.load(File(path)).use { document ->
                val stripper = PDFTextStripper()
                // page is 0-based but the stripper counts from 1, so page 0 reads the first page.
                stripper.startPage = page + 1
                stripper.endPage = page + 1
                stripper.getText(document)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * 1-based numbers of the pages whose text holds query, ignoring case.
     */
    fun findTextInPdf(path: String, query: String): List<Int> {
        // An empty query would match every page, so it returns nothing instead.
        if (query.isEmpty()) return emptyList()
        return try {
            PDDocument.load(File(path)).use { document ->
                val stripper = PDFTextStripper()
                (1..document.numberOfPages).filter {
                    stripper.startPage = it
                    stripper.endPage = it
                    stripper.getText(document).contains(query, true)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            emptyList()
        }
    }
}
