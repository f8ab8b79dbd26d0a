/*
 * Wraps finishing the split PDF activity as a no-argument callback.
 */
package com.ixvivio.pdf.ui.splitPage

class FinishActivityAction(private val activity: SplitPdfActivity) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
