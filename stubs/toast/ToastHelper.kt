// Stand-in for the app's renamed toast helper (not served): a short Toast on the main thread with the app context.
package toast

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.ixvivio.pdf.App

object ToastHelper {
    private val handler = Handler(Looper.getMainLooper())

    fun show(message: String) {
        handler.post { Toast.makeText(App.appContext(), message, Toast.LENGTH_SHORT).show() }
    }
}
