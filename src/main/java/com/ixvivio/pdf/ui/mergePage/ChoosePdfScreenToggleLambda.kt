/*
 * A per-file click callback that flips the file's membership in the activity's selectedItems,
 * removing it if present and adding it otherwise.
 */
package com.ixvivio.pdf.ui.mergePage

import com.ixvivio.pdf.ui.homePage.logic.PdfFile
import kotlin.jvm.internal.Lambda

internal class ChoosePdfScreenToggleLambda(private val activity: MergeActivity, private val file: PdfFile) : Lambda<Unit>(0),
    Function0<Unit> {
    fun invokeToggle() {
        // Because contains is checked first, this path never adds the same file twice.
        if (activity.selectedItems.contains(file)) {
            activity.selectedItems.remove(file)
        } else {
            activity.selectedItems.add(file)
        }
    }

    override fun invoke(){
        invokeToggle()
    }
}
