/*
 * A per-file callback that takes the given file out of the activity's selectedItems. Unlike the
 * toggle, it never adds the file back.
 */
package com.ixvivio.pdf.ui.mergePage

import com.ixvivio.pdf.ui.homePage.logic.PdfFile
import kotlin.jvm.internal.Lambda

internal class ConfirmScreenRemoveLambda(private val activity: MergeActivity, private val file: PdfFile) : Lambda<Unit>(0),
    Function0<Unit> {
    fun invokeRemove() {
        // If the file is not in selectedItems, this call has nothing to take out.
        activity.selectedItems.remove(file)
    }

    override fun invoke(){
        invokeRemove()
    }
}
