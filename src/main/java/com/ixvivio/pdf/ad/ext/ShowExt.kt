/*
 * Shows a possibly-null fullscreen Ad, then runs `next`. This happens at once when there is no ad
 * or showAd returns false, and otherwise when the ad's callback reports onAdClose.
 */
package com.ixvivio.pdf.ad.ext

import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import com.ixvivio.pdf.ad.Ad
import com.ixvivio.pdf.ad.AdCallback
import com.ixvivio.pdf.ad.SingleAd
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch

/**全屏广告*/
fun Ad<*>?.showFullscreen(
    activity: ComponentActivity,
    scene: String? = null,
    next: () -> Unit
) {
    if (this == null) {
        next()
        return
    }
    val ad = this
    // UNDISPATCHED runs this block right away, up to the first suspension, so the close callback
    // is installed before showAd starts.
    activity.lifecycleScope.launch(start = CoroutineStart.UNDISPATCHED) {
        ad.callback = object : AdCallback {
            override fun onAdClose(ad: SingleAd<*>) {
                super.onAdClose(ad)
                next()
            }
        }
        val show = ad.showAd(activity, scene ?: "")
        if (!show) {
            next()
        }
    }
}
