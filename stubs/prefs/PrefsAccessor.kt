// Stand-in for the app's renamed preference accessor (not served): one SharedPreferences store for every name.
package prefs

import android.content.Context
import android.content.SharedPreferences

class PrefsAccessor private constructor(val prefs: SharedPreferences) {
    companion object {
        private const val STORE = "app_prefs"

        // The name is kept by callers only; every name reads and writes the one store.
        fun get(name: String): PrefsAccessor =
            PrefsAccessor(IntPrefs.getApp().getSharedPreferences(STORE, Context.MODE_PRIVATE))
    }
}
