// Stand-in for the app's renamed int preference helper (not served): ints in the one store of PrefsAccessor.
package prefs

import android.app.Application
import com.ixvivio.pdf.App

object IntPrefs {
    fun getApp(): Application = App.context

    fun getInt(key: String, def: Int): Int = PrefsAccessor.get("").prefs.getInt(key, def)

    fun putInt(key: String, value: Int) {
        PrefsAccessor.get("").prefs.edit().putInt(key, value).apply()
    }
}
