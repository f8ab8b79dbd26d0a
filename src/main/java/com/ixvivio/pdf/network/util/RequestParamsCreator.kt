package com.ixvivio.pdf.network.util

import android.annotation.SuppressLint
import android.content.res.Resources
import android.os.Build
import android.provider.Settings
import com.ixvivio.pdf.App
import com.ixvivio.pdf.Const
import java.util.Locale

/**
 * Collects common request parameters into an insertion-ordered map covering identity, timestamp,
 * version, device ID and locale.
 */
object RequestParamsCreator {

    @SuppressLint("HardwareIds")
    fun getCommonRequestParams(): Map<String, Any> {
        val map = linkedMapOf<String, Any>()
        map["package"] = App.appContext().packageName
        // Read on each call in milliseconds, so two maps built at different times differ.
        map["ts"] = System.currentTimeMillis()
        map["os"] = "android"
        map["av"] = Const.versionName
        map["appid"] = 1018
        map["imei2"] = Settings.Secure.getString(App.appContext().contentResolver, Settings.Secure.ANDROID_ID)
        map["language"] = Locale.getDefault().language
        // Country comes from the system Resources configuration, while language comes from the JVM
        // default locale. From N on, the first entry of the locale list is used.
        val locale =  Resources.getSystem().configuration.run {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locales[0]
            } else {
                locale
            }
        }
        map["countryCode"] = locale.country.lowercase()
        return map
    }
}
