/*
 * Works out the app's display locale from a stored integer choice and applies locales to contexts
 * and activities. getAttachBaseContext is the entry point when a context is attached: on API 24
 * and above it returns a new configuration context, and below that it changes the context's
 * resources in place. The shiftLanguage overloads write a given locale into a context's shared
 * resources, and one of them also recreates an activity. changeAllActivitiesLanguage saves the
 * language code and then runs that recreating overload for every activity in AppManager's stack.
 * appLocale is worked out again on each read, so a changed choice shows up on the next attach.
 */
package com.ixvivio.pdf.utils

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.os.LocaleList

import com.ixvivio.pdf.base.AppManager

import java.util.Locale

import prefs.IntPrefs
import prefs.PrefsAccessor

object LanguageUtils {


    /**
     * 获取应用设置的语言Locale属性
     */
    private val appLocale: Locale
        get() {

            //获取用户的选择的语言
            var appLocale: Locale

            // Maps the stored index to a locale. For example, 2 gives Locale.CHINA, 0 defers to
            // the system language, and any value outside 0 to 12 falls back to English.
            when (IntPrefs.getInt("multilingual", 0)) {

                0 -> {
                    appLocale = systemLocale
                }

                1 -> appLocale = Locale.ENGLISH

                2 -> appLocale = Locale.CHINA

                3 -> appLocale = Locale("pt")

                4 -> appLocale = Locale("es")

                5 -> appLocale = Locale.GERMANY

                6 -> appLocale = Locale.FRANCE

                7 -> appLocale = Locale("id")

                8 -> appLocale = Locale("ar")

                9 -> appLocale = Locale.ITALIAN

                10 -> appLocale = Locale("tr")

                11 -> appLocale = Locale.JAPANESE

                12 -> appLocale = Locale.KOREA

                else -> appLocale = Locale.ENGLISH
            }

            return appLocale
        }

    /**
     * 获取系统语言，只区分中文和英文
     */
    private val systemLocale: Locale
        get() {
            // Uses the first entry of the system LocaleList on API 24 and above, and the JVM
            // default locale below that.
            val language = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Resources.getSystem().configuration.locales[0].language
            } else {
                Locale.getDefault().language
            }

            // Only the language code is compared, so any Chinese variant maps to Locale.CHINA and
            // every other language maps to Locale.ENGLISH.
            if (language == Locale.CHINA.language) {
                return Locale.CHINA
            } else {
                return Locale.ENGLISH
            }
        }

    /**
     * 在 24以上 系统通过配置 并设置语言
     */
    @TargetApi(Build.VERSION_CODES.N)
    private fun setAppLanguageApi24(context: Context): Context {
        // Read once, because each access to the getter reads the preference again.
        val appLocale = appLocale
        val resources = context.resources
        val config = resources.configuration
        config.setLocale(appLocale)

        // Replaces the whole locale list with this single entry, so none of the system's other
        // locales stay in the list.
        config.setLocales(LocaleList(appLocale))

        // The passed context's configuration object was also changed above, but the localized
        // context is only the one returned here, so the caller must use the returned value.
        return context.createConfigurationContext(config)
    }

    /**
     * 修改全部 Activity 的语言
     */
    fun changeAllActivitiesLanguage(locale: Locale, activity: Activity) {

        // 保存偏好设置
        val localLanguage = locale.language
        val pref = PrefsAccessor.get("")
        // The language code string is written with apply, which commits asynchronously.
        pref.prefs.edit().putString("localLanguage", localLanguage).apply()

        //遍历栈的元素
        val iterator = AppManager.allActivityStacks.iterator()

        while (iterator.hasNext()) {
            val stackActivity = iterator.next()
            // The calling activity is passed as the context, so its resources are updated each
            // time before stackActivity is recreated.
            shiftLanguage(locale, stackActivity, activity)
        }
    }

    fun getAttachBaseContext(context: Context): Context{
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return setAppLanguageApi24(context)
        } else {
            // Below API 24 the same context is returned after its resources have been changed in
            // place.
            setAppLanguage(context)
            return context
        }
    }

    /**
     * 兼容 24 以下的Activity 的语言
     */
    fun setAppLanguage(context: Context) {

        val resources = context.resources
        val displayMetrics = resources.displayMetrics
        val config = resources.configuration
        config.setLocale(appLocale)

        // updateConfiguration changes the Resources object itself, so everything sharing it sees
        // the new locale.
        resources.updateConfiguration(config, displayMetrics)
    }

    /**
     * 根据用户选择的语言切换语言，并重新创建 Activity
     */
    fun shiftLanguage(locale: Locale?, activity: Activity, context: Context) {

        val resources = context.resources
        val configuration = resources.configuration
        val dm = resources.displayMetrics
        configuration.locale = locale
        resources.updateConfiguration(configuration, dm)

        //框架 提供的 重新创建自身
        activity.recreate()
    }

    /**
     * 切换语言，不重新创建 Activity
     */
    fun shiftLanguage(locale: Locale?, context: Context) {

        val resources = context.resources
        val configuration = resources.configuration
        val dm = resources.displayMetrics
        configuration.locale = locale
        resources.updateConfiguration(configuration, dm)
    }
}
