/*
 * Pools one MultiAd per place, created and started on demand from per-place configs, and returns
 * them to callers inside an AdCall. Until setNewConfig supplies configs, every place counts as
 * disabled. Each loadAd first drops stale ads, then reuses pooled ads. consumeAd empties a place
 * so the next request builds a fresh ad. Each map is guarded by its own lock.
 */
package com.ixvivio.pdf.ad

import android.content.Context
import android.os.SystemClock
import android.text.format.DateUtils

import com.ixvivio.pdf.network.Repository
import com.ixvivio.pdf.network.entry.AdPlaceConfig
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

import kotlin.coroutines.resume

import kotlinx.coroutines.suspendCancellableCoroutine

open class CommonAdManager() {
    /**
     * At most one ad per place; all access goes through synchronized(mAdMap).
     */
    private val mAdMap = HashMap<String, MultiAd>()

    private val mConfigMap = HashMap<String, AdPlaceConfig>()

    var adCallback: AdCallback? = null

    /**
     * Drops finished ads that failed or loaded over an hour ago. Ads still
     * loading are kept.
     */
    private fun clearInvalidAd() {
        synchronized(mAdMap) {
            val iterator = mAdMap.iterator()
            while (iterator.hasNext()) {
                val (_, ad) = iterator.next()
                // 清除无效广告
                if (ad.isComplete && (!ad.isLoaded || SystemClock.elapsedRealtime() > ad.loadedTime + DateUtils.HOUR_IN_MILLIS)) {
                    iterator.remove()
                }
            }
        }
    }

    fun loadAd(
        adRequest: AdRequest,
        enable: Boolean = true,
    ): AdCall {
        // The pool is left untouched and the call holds no ads.
        if (!enable) return AdCall(adRequest, emptyList())

        clearInvalidAd()

        // The application context goes into ads that stay pooled beyond this call.
        val context = adRequest.context.applicationContext

        val ads = buildList {
            adRequest.place.forEach { place ->
                newAdFromPool(context, place, true)?.also {
                    add(it)
                }
            }

            (adRequest.sharePlace subtract adRequest.place.toSet()).forEach { place ->
                newAdFromPool(context, place, false)?.also {
                    add(it)
                }
            }
        }

        return AdCall(adRequest, ads)
    }

    fun loadAd(
        context: Context,
        enable: Boolean = true,
        block: AdRequest.Builder.() -> Unit,
    ): AdCall {
        val adRequest = AdRequest.Builder(this, context).apply(block).build()
        return loadAd(adRequest, enable)
    }

    private fun newAdFromPool(
        context: Context,
        place: String,
        canLoad: Boolean,
    ): MultiAd? {
        // The returns inside exit newAdFromPool and release the lock. A pooled ad is returned even
        // if its place has since been disabled.
        return synchronized(mAdMap) {
            mAdMap[place]?.also {
                return it
            } ?: if (!canLoad) {
                return null
            } else if (!isEnable(place)) {
                // 没有广告
                return null
            } else {
                // 创建广告
                val placeConfig = getConfig(place) ?: return null

                val loadConfig = MultiAd.LoadConfig(context, placeConfig)
                val adContext = Ad.AdContext(this)
                val ad = MultiAd(loadConfig, adContext)
                // Started and stored under the lock, so concurrent requests for the same place get
                // this ad instead of a second one.
                ad.start()
                mAdMap[place] = ad
                ad
            }
        }
    }

    fun canLoadAd(ad: Ad<*>): Boolean {
        // Only SingleAd interstitial types are limited. A maxDay of 0 or less means no limit; with
        // intShowDay 3 and 3 shown today, loading is refused.
        if (ad is SingleAd<*> && ad.adIdConfig.adType in AdType.allIntType) {
            val maxDay = Repository.config.intShowDay

            // 检查当天展示的插页广告个数
            if (maxDay > 0 && Repository.getIntShowCountDay() >= maxDay) {
                return false
            }
        }

        return true
    }

    internal fun consumeAd(
        place: String,
        ad: MultiAd,
    ) {
        synchronized(mAdMap) {
            // Removes only if the pool still maps place to this ad, so consuming an old ad never
            // evicts a newer one.
            if (mAdMap[place] == ad) {
                mAdMap.remove(place)
            }
        }
    }

    fun getConfig(place: String): AdPlaceConfig? {
        return synchronized(mConfigMap) {
            mConfigMap[place]
        }
    }

    suspend fun init(context: Context) {
        return suspendCancellableCoroutine {
            MobileAds.initialize(context, object : OnInitializationCompleteListener {
                override fun onInitializationComplete(status: InitializationStatus) {
                    // Skips resuming if the caller was cancelled meanwhile. The status is not
                    // inspected.
                    if (it.isActive) {
                        it.resume(Unit)
                    }
                }
            })
        }
    }

    fun isEnable(place: String): Boolean {
        // A place with no config counts as disabled.
        return getConfig(place)?.enabled ?: false
    }

    fun setNewConfig(data: List<AdPlaceConfig>) {
        // Replaces all configs, and for duplicate places the last entry wins. Ads already in the
        // pool are kept.
        synchronized(mConfigMap) {
            mConfigMap.clear()
            data.forEach {
                mConfigMap[it.place] = it
            }
        }
    }
}
