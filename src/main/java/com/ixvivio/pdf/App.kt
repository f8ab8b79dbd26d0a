/*
 * Sets up process-wide services when the application starts, and keeps shared state in the
 * companion: the application instance, the cold-launch flag, the bundled demo PDF and a
 * main-dispatcher coroutine scope. attachBaseContext fills context first, so App.context and
 * appContext() work from then on. onCreate then plants logging, readies pdfbox resources, the
 * repository, notifications and the ad SDK, and wraps the bundled demo file.
 */
package com.ixvivio.pdf

import android.app.Application
import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ParametersBuilder
import com.ixvivio.pdf.network.Repository
import com.ixvivio.pdf.notify.NotifyUtils
import com.ixvivio.pdf.ui.homePage.logic.MainViewModel
import com.ixvivio.pdf.ui.homePage.logic.PdfFile
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tradplus.ads.open.TradPlusSdk
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import timber.log.Timber

class App : Application() {

    // Set here because androidx.startup's initializers run before onCreate and read the prefs.
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        context = this
    }

    override fun onCreate() {
        super.onCreate()
        coldLaunch = true
        // The check keeps a second DebugTree from being planted, which would log every line twice.
        if (Timber.forest().isEmpty()) Timber.plant(Timber.DebugTree())
        PDFBoxResourceLoader.init(applicationContext)
        Repository.init()
        NotifyUtils.initNotification(this)
        TradPlusSdk.initSdk(this, TRADPLUS_APP_ID)
        // Stays null when getFileFromAssets returns null, because the ?.let then skips getPdfFile.
        demoPdf = FileManager.getFileFromAssets("demo.pdf")?.let { MainViewModel.getPdfFile(it) }
    }

    companion object {
        private const val TRADPLUS_APP_ID = "pdf_app"

        lateinit var context: App

        fun appContext(): Context = context.applicationContext

        // True from process start until the splash has reported the first entrance.
        var coldLaunch = true

        var demoPdf: PdfFile? = null

        /**
         * MainScope runs its coroutines on the main dispatcher under a SupervisorJob, so one
         * failed child does not cancel the others.
         */
        val coroutineScope: CoroutineScope = MainScope()

        /**
         * block fills a fresh builder, and the event is logged with the parameters it added.
         */
        fun firebaseEvent(name: String, desc: String = "", block: (ParametersBuilder) -> Unit = {}) {
            val builder = ParametersBuilder()
            block(builder)
            FirebaseAnalytics.logEvent(name, builder.params)
        }
    }
}
