package com.ixvivio.pdf.ui.translatePage

/**
 * Back action of the top bar: finishes the activity.
 */
internal class TranslateScreenBackAction(
    private val activity: TranslateActivity
) : Function0<Unit> {
    override fun invoke() {
        // Finishing the activity ends this screen. Nothing is saved here first.
        activity.finish()
    }
}
