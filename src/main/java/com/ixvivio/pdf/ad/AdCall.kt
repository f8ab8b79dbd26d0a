/*
 * Picks one ready ad for a request from a fixed list of MultiAd, keeping only loaded ads whose
 * type passes the request filter and preferring the highest realWeight. awaitLoaded suspends until
 * a matching ad finishes loading, or a timeout passes, and returns the same AdCall so use() can
 * follow. use() then hands out that ad, first blocking interstitial types by a minimum interval
 * and an hourly cap, and finally consumes it and reloads its place.
 */
package com.ixvivio.pdf.ad

import android.os.SystemClock
import com.ixvivio.pdf.App
import com.ixvivio.pdf.network.Repository
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.yield
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.firstOrNull
import timber.log.Timber
import kotlin.time.Duration

class AdCall(private val request: AdRequest, private val ads: List<MultiAd>) {

    /**
     * 过滤广告：已加载且类型满足请求的过滤类型（过滤类型为空时不限制）
     */
    fun filterAd(ad: MultiAd): Boolean{
        val loadedAd = ad.loaded ?: return false
        return if(request.filterType.isEmpty()){
            true
        }else{
            request.filterType.contains(loadedAd.adIdConfig.adType)
        }
    }


    /**
     * 获取已加载且满足过滤条件的广告，按权重降序取第一个
     */
    private fun getLoadedAd(): MultiAd?{
        return ads.asSequence().filter {
            filterAd(it)
        }.sortedByDescending {
            // filterAd has just dropped ads whose loaded is null, which this `!!` relies on.
            it.loaded!!.realWeight
        }.firstOrNull()
    }



    /**
     * Each ad is awaited in its own coroutine, so ads are emitted in the order they finish
     * loading, and ads that fail to load are never sent.
     */
    private fun getLoadedAdFlow() = channelFlow<MultiAd> {
        ads.forEach { ad ->
            launch {
                ad.await()
                if(ad.isLoaded){
                    send(ad)
                }
            }
        }
    }

    /**
     * 没有可用广告时，等待第一个满足过滤条件的广告加载完成，可设超时
     */
    suspend fun awaitLoaded(timeout: Duration? = null): AdCall {
        if(getLoadedAd() == null) {
            if(timeout != null){
                // The found ad is discarded because only the waiting matters; after a timeout
                // use() may still return null.
                withTimeoutOrNull(timeout){ getLoadedAdFlow().filter { filterAd(it) }.firstOrNull() }
            }else{
                getLoadedAdFlow().filter { filterAd(it) }.firstOrNull()
            }
        }
        return this
    }

    /**
     * 取出已加载的广告，并重新加载该位置的广告
     */
    fun use(): Ad<*>? = getLoadedAd()?.let{
        if(AdType.allIntType.contains(it.adContext.adType)){
            val currentTime = SystemClock.elapsedRealtime()
            val showTime = GlobalAdManager.showIntTime
            // With intShowHours 60 and showTime 10000, a call at 50000 ms is refused because 50000
            // < 70000.
            if(currentTime<(Repository.config.intShowHours * 1000L + showTime)){
                Timber.tag("AD_LOG").d("插页广告展示间隔 60 s ${Repository.getIntShowCountHours()}-------->")
                App.firebaseEvent("ud_ad_action_impression") {
                    it.param("ad_error_msg", "10001")
                }
                return null
            }
            val intShowCount = Repository.config.intShowCount
            // A count of zero or less disables the hourly cap, and it triggers once the hourly count
            // reaches the limit.
            if(intShowCount>0&&Repository.getIntShowCountHours()>=intShowCount){
                Timber.tag("AD_LOG")
                    .d("单小时广告限制次数 ${Repository.getIntShowCountHours()}-------->")
                return null
            }

        }


        request.adManager.consumeAd(it.config.adCfg.place, it)
        // The reload is limited to the consumed ad's place, and yield lets other queued work run
        // before it starts.
        AppScope.launch {
            yield()
            request.adManager.loadAd(request.context){
                setPlace(listOf(it.config.adCfg.place))
            }
        }
        return it
    }


}
