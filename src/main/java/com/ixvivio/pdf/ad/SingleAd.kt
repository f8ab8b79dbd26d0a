/*
 * Base class for one ad unit: it reads its unit settings, context and weight from a LoadConfig,
 * and a companion factory picks the concrete subclass from the configured ad type. Subclasses call
 * the notify methods as SDK events arrive. Each notify method passes the event first to the ad
 * manager's callback held by the ad context, then to this ad's own callback, and skips either one
 * that is null.
 */
package com.ixvivio.pdf.ad

import android.content.Context
import com.ixvivio.pdf.ad.admob.TradPlusInt
import com.ixvivio.pdf.ad.admob.TradPlusStart
import com.ixvivio.pdf.network.entry.AdIdConfig
import com.google.android.gms.ads.AdValue

/**
 * 单个广告
 */
abstract class SingleAd<AD>(
    /**
     * 广告上下文
     */
    override val adContext: Ad.AdContext,
) : Ad<AD>() {

    //广告的场景
    var scene: String? = null

    //配置信息
    val adIdConfig: AdIdConfig
        get() = config.adIdConfig

    // 上下文
    val context: Context
        get() = config.context

    // 上下文
    val applicationContext: Context
        get() = context.applicationContext

    /**
     * 获取内部权重
     */
    val realWeight: Int
        get() = adIdConfig.adWeight

    /**
     * 加载配置
     */
    abstract val config: LoadConfig

    companion object {
        // 根据广告类型创建对应的广告实现
        operator fun invoke(config: LoadConfig, adContext: Ad.AdContext): SingleAd<*>? {
            // Only the start and int types get an instance; any other ad type returns null, so
            // callers must handle a missing ad.
            return when (config.adIdConfig.adType) {
                AdType.start -> TradPlusStart(config, adContext)
                AdType.int -> TradPlusInt(config, adContext)
                else -> null
            }
        }
    }

    /**
     * Holds what a subclass needs to load: the context, the placement name and the unit's id
     * settings.
     */
    data class LoadConfig(
        val context: Context,
        val place: String,
        val adIdConfig: AdIdConfig
    )

    //广告加载完成 通知所有（管理者与创建者）
    fun notifyAdLoaded() {
        /**
         * The manager always hears an event before the creator's callback does; the same order
         * holds in every notify method.
         */
        adContext.adManager.adCallback?.onAdLoaded(this)
        callback?.onAdLoaded(this)
    }

    //广告加载失败 通知所有（管理者与创建者）
    fun notifyAdLoadFail() {
        adContext.adManager.adCallback?.onAdLoadFail(this)
        callback?.onAdLoadFail(this)
    }

    //广告开始加载 通知所有（管理者与创建者）
    fun notifyAdStartLoad() {
        adContext.adManager.adCallback?.onAdStartLoad(this)
        callback?.onAdStartLoad(this)
    }

    //广告展示结果通知 通知所有（管理者与创建者）
    fun notifyAdShow(succeed: Boolean) {
        adContext.adManager.adCallback?.onAdShow(this, succeed)
        callback?.onAdShow(this, succeed)
    }

    //广告关闭 通知所有（管理者与创建者）
    fun notifyAdClose() {
        adContext.adManager.adCallback?.onAdClose(this)
        callback?.onAdClose(this)
    }

    //广告点击 通知所有（管理者与创建者）
    fun notifyAdClick() {
        adContext.adManager.adCallback?.onAdClick(this)
        callback?.onAdClick(this)
    }

    //广告付费事件 通知所有（管理者与创建者）
    fun notifyPaidEvent(adValue: AdValue) {
        adContext.adManager.adCallback?.onPaidEvent(this, adValue)
        callback?.onPaidEvent(this, adValue)
    }
}
