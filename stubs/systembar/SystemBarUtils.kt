// Stand-in for the app's renamed system bar helper (not served): status bar icon mode over androidx WindowCompat.
package systembar

import android.view.Window
import androidx.core.view.WindowCompat

object SystemBarUtils {
    // Light mode means a light status bar, drawn with dark icons.
    fun setStatusBarLightMode(window: Window, isLightMode: Boolean) {
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = isLightMode
    }
}
