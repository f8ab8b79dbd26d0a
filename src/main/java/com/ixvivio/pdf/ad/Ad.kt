/*
 * Wraps one ad load in a lazy Deferred that runs on the main dispatcher, so the load happens at
 * most once and only after the manager's canLoadAd check passes. Subclasses supply loadAd and may
 * override the showAd variants, which return false by default. Callers start loading with start or
 * await, then read result, loaded or isLoaded. The success time is kept for the manager's one-hour
 * expiry, and callback is stored in the AdContext.
 */
package com.ixvivio.pdf.ad

import android.app.Activity
import android.os.SystemClock
import android.view.ViewGroup

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

abstract class Ad<T>() {
    /**
     * Set to SystemClock.elapsedRealtime only on a successful load; stays 0 after a failure.
     */
    var loadedTime = 0L
        private set

    abstract val adContext: AdContext

    var callback: AdCallback?
        get() = adContext.callback
        set(value) {
            adContext.callback = value
        }

    /**
     * Null while pending or after cancellation, because getCompleted would throw in those states.
     */
    val result get() = if (adJob.isCompleted && !adJob.isCancelled) adJob.getCompleted() else null

    val isComplete get() = adJob.isCompleted

    val loaded
        get() = result?.ifSuccess()

    val isLoaded
        get() = loaded != null

    /**
     * LAZY means nothing runs until start or await. When the manager refuses, the result is a Fail
     * and loadAd is never called.
     */
    private val adJob: Deferred<LoadResult<T>> = AppScope.async(Dispatchers.Main.immediate, CoroutineStart.LAZY) {
        if (!adContext.adManager.canLoadAd(this@Ad)) return@async LoadResult.Fail("Ad not allowed to load")

        loadAd().also {
            if (it is LoadResult.Success) {
                loadedTime = SystemClock.elapsedRealtime()
            }
        }
    }

    abstract suspend fun loadAd(): LoadResult<T>

    open suspend fun showAd(activity: Activity, scene: String): Boolean {
        return false
    }

    open suspend fun showAd(
        container: ViewGroup,
        scene: String,
        showConfig: ViewAdShowConfig.() -> Unit
    ): Boolean {
        return false
    }

    /**
     * join also starts the lazy job, so await alone triggers loading; it returns null on failure
     * or cancellation.
     */
    suspend fun await(): T? {
        adJob.join()
        return loaded
    }

    fun start() {
        adJob.start()
    }

    interface LoadResult<T> {
        /**
         * Returns data only for Success; Fail or any other implementation yields null.
         */
        fun ifSuccess(): T? {
            return (this as? Success<T>)?.data
        }

        class Success<T>(val data: T) : LoadResult<T>
        class Fail<T>(val error: Any) : LoadResult<T>
    }

    class AdContext(
        val adManager: CommonAdManager,
    ) {
        var source: String? = null
        var adType: String? = null
        var callback: AdCallback? = null
    }

    class ViewAdShowConfig {
        var viewAdType: ViewAdType = ViewAdType.Normal
    }
}
