/*
 * Adapts PixelCopy's finish callback by handing the status, boolean holder and host to m9.a.
 */
package app.capture

import android.view.PixelCopy
import com.inmobi.media.m9
import kotlin.jvm.internal.Ref

class PixelCopyFinishListener(val copyDone: Ref.BooleanRef, val host: m9) : PixelCopy.OnPixelCopyFinishedListener {
    override fun onPixelCopyFinished(status: Int) {
        m9.a(copyDone, host, status)
    }
}
