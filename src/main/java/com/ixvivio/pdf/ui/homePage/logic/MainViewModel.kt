/*
 * Keeps the home screen's PDF list, selection and sort state. The list lives in the companion
 * object, so every instance and the static fetchPhonePdf share it; fetchPhonePdf refills it from
 * storage newest first, and sortMode then reorders it in place. Selection works only after
 * onTouchSelectState(true); leaving it clears the picks, and showPickIcon stays false outside it.
 * The delete calls remove files from disk and from the shared list.
 */
package com.ixvivio.pdf.ui.homePage.logic

import android.content.Context
import android.os.Build
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import com.ixvivio.pdf.FileManager
import com.ixvivio.pdf.utils.PdfUtils
import java.io.File
import prefs.PrefsAccessor

class MainViewModel : ViewModel() {

    var pickPdf: PdfFile? = null

    private val selectedItems = mutableStateListOf<PdfFile>()

    private val selectStateHolder = mutableStateOf(false)
    val selectState: Boolean
        get() = selectStateHolder.value


    val sortByMode = mutableStateOf(SortByMode.NEW_TO_OLD)
    val moreDialog = mutableStateOf(false)
    val sortByDialog = mutableStateOf(false)

    companion object {
        val _pdfList = mutableStateListOf<PdfFile>()
        val pdfList: SnapshotStateList<PdfFile>
            get() = _pdfList
        // Mutable copy of the string set stored under "recent", read once when the companion is
        // first used.
        val recentSet: MutableSet<String> =
            PrefsAccessor.get("").prefs.getStringSet("recent", emptySet())!!.toMutableSet()

        @JvmName("fetchContextPdf") fun Context.fetchPhonePdf() = fetchPhonePdf(this)

        fun fetchPhonePdf(context: Context) {

            // API 28 and up asks PdfUtils; older versions fall back to FileManager's scan.
            val sourceFiles = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PdfUtils.getPdfFiles(context)
            } else {
                FileManager.scanForFiles()
            }

            _pdfList.clear()

            // Newest modified first: files changed at 200 and 100 end up as 200, 100, matching the
            // default NEW_TO_OLD mode.
            if (sourceFiles.size > 1) {
                sourceFiles.sortByDescending { it.lastModified() }
            }

            sourceFiles.forEach { file ->
                _pdfList.add(getPdfFile(file))
            }
        }

        fun getPdfFile(file: File): PdfFile {
            return PdfFile(
                PdfUtils.getFileNameWithoutExtension(file.name),
                file.name,
                file.path,
                file.length(),
                file.lastModified(),
                file,
            )
        }
    }

    fun deletePdfFile(file: PdfFile) {
        file.file.delete()
        _pdfList.remove(file)
    }

    fun deletePdfFiles() {
        selectedItems.forEach {
            it.file.delete()
            // Removal uses data-class equality, so an entry matches when all six fields are equal.
            _pdfList.remove(it)
        }
    }

    fun onTouchSelectState(select: Boolean) {
        selectStateHolder.value = select
        if (!select) selectedItems.clear()
    }

    fun pickAllItems() {
        // Toggles: with 2 of 5 picked, all 5 become picked; with all 5 picked, the picks are
        // cleared. An empty list always ends cleared.
        if (selectedItems.size != _pdfList.size) {
            selectedItems.clear()
            selectedItems.addAll(_pdfList)
        } else selectedItems.clear()
    }

    fun pickInItems(item: PdfFile) {
        // Tapping an item twice unpicks it.
        if (selectedItems.contains(item)) selectedItems.remove(item) else selectedItems.add(item)
    }

    fun showPickIcon(item: PdfFile): Boolean {
        return selectedItems.contains(item) && selectState
    }

    fun showSortDialog(show: Boolean) {
        sortByDialog.value = show
    }

    /**
     * Stores the mode for the UI, reorders the shared list in place and closes the sort dialog.
     * Name order compares fileName, extension included, case-sensitively.
     */
    fun sortMode(sortByMode: SortByMode) {
        this.sortByMode.value = sortByMode

        when (sortByMode) {
            SortByMode.NEW_TO_OLD -> {
                if (_pdfList.size > 1) {
                    _pdfList.sortByDescending { it.time }
                }
            }

            SortByMode.OLD_TO_NEW -> {
                if (_pdfList.size > 1) {
                    _pdfList.sortBy { it.time }
                }
            }

            SortByMode.Z_A -> {
                if (_pdfList.size > 1) {
                    _pdfList.sortByDescending { it.fileName }
                }
            }

            SortByMode.A_Z -> {
                if (_pdfList.size > 1) {
                    _pdfList.sortBy { it.fileName }
                }
            }

            SortByMode.LARGE_TO_SMALL -> {
                if (_pdfList.size > 1) {
                    _pdfList.sortByDescending { it.size }
                }
            }

            SortByMode.SMALL_TO_LAGE -> {
                if (_pdfList.size > 1) {
                    _pdfList.sortBy { it.size }
                }
            }
        }
        sortByDialog.value = false
    }

    val pickItems: List<PdfFile>
        get() = selectedItems
}
