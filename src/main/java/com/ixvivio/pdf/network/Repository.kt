/*
 * Keeps the app's parsed remote configuration and its local show counters. Init starts Firebase
 * and parses whatever config is available right away. It parses again after a successful
 * fetchAndActivate and after each real-time update. Each parse runs setupConfigParams, which reads
 * pdf_config or the bundled config.json, stores the ConfigBean and passes its ad list to
 * GlobalAdManager. Init must run before config is read, or the lateinit field throws. The counter
 * methods all compare the current time against the stored int_show_record_time.
 */
package com.ixvivio.pdf.network

import android.annotation.SuppressLint
import com.ixvivio.pdf.App
import com.ixvivio.pdf.ad.GlobalAdManager
import com.ixvivio.pdf.network.entry.ConfigBean
import com.ixvivio.pdf.network.entry.ReturnData
import com.ixvivio.pdf.utils.TimeUtil
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.ConfigUpdate
import com.google.firebase.remoteconfig.ConfigUpdateListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.gson.Gson
import prefs.IntPrefs
import prefs.PrefsAccessor

object Repository {

    @SuppressLint("StaticFieldLeak")
    private lateinit var remoteConfig: FirebaseRemoteConfig
    private lateinit var _configBean: ConfigBean

    fun init() {
        fetchConfig()
    }

    private fun fetchConfig() {
        FirebaseApp.initializeApp(App.appContext())
        initRemoteConfig()
    }

    private fun initRemoteConfig() {
        // With a 3600 second minimum interval, a fetch made within an hour of the last one is
        // answered from Firebase's cache.
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(3600)
            .build()
        remoteConfig = FirebaseRemoteConfig.getInstance()
        remoteConfig.setConfigSettingsAsync(configSettings)
        // Parsing before the fetch finishes sets config immediately; if no value has been
        // activated yet, getString returns empty and the asset is used.
        setupConfigParams()
        remoteConfig.fetchAndActivate().addOnCompleteListener { task -> onFetchCompleted(task) }
        // The activation result is ignored, so the currently active values are parsed again
        // whether or not activation succeeded.
        remoteConfig.addOnConfigUpdateListener(object : ConfigUpdateListener {
            override fun onUpdate(configUpdate: ConfigUpdate) {
                remoteConfig.activate()
                    .addOnCompleteListener { task ->
                        onActivateCompleted(task)
                    }
            }

            override fun onError(error: FirebaseRemoteConfigException) {

            }
        })
    }


    private fun onFetchCompleted(task: Task<*>) {
        if (task.isSuccessful) {
            setupConfigParams()
        }
    }

    private fun onActivateCompleted(task: Task<*>) {
        setupConfigParams()
    }

    internal fun setupConfigParams() {
        var text = remoteConfig.getString("pdf_config")
        if (text.isEmpty()) {
            // Fall back to the bundled default config
            text = App.appContext().assets.open("config.json").use { it.readBytes().decodeToString() }
        }

        val config = Gson().fromJson(text, ConfigBean::class.java)
        dealConfigData(config)
    }

    private fun dealConfigData(config: ConfigBean) {
        _configBean = config
        val adConfigList = config.returnData.adConfigList
        GlobalAdManager.setNewConfig(adConfigList)

        // Each config load clears a day count left from an earlier day. With no record yet, the
        // default is now, so nothing is cleared.
        val currentTime = System.currentTimeMillis()
        val lastRecordTime = PrefsAccessor.get("").prefs.getLong("int_show_record_time", currentTime)
        if (!TimeUtil.isSameDay(currentTime, lastRecordTime)) {
            IntPrefs.putInt("int_show_day", 0)
        }

        try {
            IntPrefs.putInt("launchTime", config.returnData.screenLimit)
        } catch (e: Exception) {

        }
    }

    val config: ReturnData get() = _configBean.returnData


    /**
     * Records one show. Both windows compare now with the previous show's time, which is then
     * overwritten, so they run from the last show, not the first. Example: int_show_hours at 2
     * with the hour check passing becomes 3; otherwise it restarts at 1, since this show counts.
     */
    fun addIntShowCount() {
        val currentTime = System.currentTimeMillis()
        val lastRecordTime =
            PrefsAccessor.get("").prefs.getLong("int_show_record_time", currentTime)
        var hourShowCount =
            IntPrefs.getInt("int_show_hours", 0)
        var dayShowCount = IntPrefs.getInt("int_show_day", 0)
        if (TimeUtil.isWithinOneHour(currentTime, lastRecordTime)) {
            hourShowCount++
            IntPrefs.putInt("int_show_hours", hourShowCount)
        } else {
            IntPrefs.putInt("int_show_hours", 1)
        }

        if (TimeUtil.isSameDay(currentTime, lastRecordTime)) {
            dayShowCount++
            IntPrefs.putInt("int_show_day", dayShowCount)
        } else {
            IntPrefs.putInt("int_show_day", 1)
        }
        PrefsAccessor.get("").prefs
            .edit().putLong("int_show_record_time", currentTime).apply()
    }


    /**
     * Reads without writing: a count from an earlier day reports 0, even though the stored value
     * stays until the next show or config load.
     */
    fun getIntShowCountDay(): Int {
        val currentTime = System.currentTimeMillis()
        val lastRecordTime = PrefsAccessor.get("").prefs.getLong("int_show_record_time", currentTime)
        var dayShowCount = IntPrefs.getInt("int_show_day", 0)
        if (TimeUtil.isSameDay(currentTime, lastRecordTime)) {
            return dayShowCount
        }
        return 0
    }

    /**
     * Same rule for the hour count: a stored value outside the window reports 0.
     */
    fun getIntShowCountHours(): Int {
        val currentTime = System.currentTimeMillis()

        val lastRecordTime = PrefsAccessor.get("").prefs.getLong("int_show_record_time", currentTime)

        var hourShowCount = IntPrefs.getInt("int_show_hours", 0)
        if (TimeUtil.isWithinOneHour(currentTime, lastRecordTime)) {
            return hourShowCount
        }
        return 0
    }


}
