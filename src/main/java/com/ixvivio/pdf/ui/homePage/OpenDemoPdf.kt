/*
 * Starts PreviewActivity with App.demoPdf as the "path" extra; as a () -> Unit it can be passed
 * straight to click handlers.
 */
package com.ixvivio.pdf.ui.homePage

import android.content.Intent
import com.ixvivio.pdf.App
import com.ixvivio.pdf.ui.previewPage.PreviewActivity

class OpenDemoPdf(val activity: MainActivity) : () -> Unit {
    override operator fun invoke() {
        val intent = Intent(activity, PreviewActivity::class.java)
        intent.putExtra("path", App.demoPdf)
        activity.startActivity(intent)
    }
}
