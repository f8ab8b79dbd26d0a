/*
 * Loads one ad for a place by trying each configured ad id as its own SingleAd. It keeps the first
 * one that loads and forwards show calls to it. Both showAd overloads return false while loaded is
 * null.
 */
package com.ixvivio.pdf.ad

import android.app.Activity
import android.content.Context
import android.view.ViewGroup


import com.ixvivio.pdf.network.entry.AdPlaceConfig

import timber.log.Timber

class MultiAd(val config: LoadConfig, override val adContext: Ad.AdContext) : Ad<SingleAd<*>>() {

    data class LoadConfig(
        val context: Context,
        val adCfg: AdPlaceConfig,
    )

    override suspend fun loadAd(): LoadResult<SingleAd<*>> {
        // Try ad ids from highest weight to lowest until one loads
        val adIdConfigs = config.adCfg.adIds.sortedByDescending { it.adWeight }
        val adCfg = config.adCfg
        /**
         * Ids are tried one at a time. For example, with weights 5, 3 and 1, the 3 is tried only
         * if the 5 fails to load. Ties keep their config order because the sort is stable.
         */
        for (adIdConfig in adIdConfigs) {
            val itemConfig = SingleAd.LoadConfig(config.context, adCfg.place, adIdConfig)
            Timber.tag("AD_LOG").d("开始加载广告 -------->${itemConfig.place},${itemConfig.adIdConfig.adUnitId}")
            val itemAd = SingleAd(itemConfig, adContext)
            if (itemAd != null) {
                // Suspends until this single load finishes. isLoaded then decides whether to
                // return or move on to the next id.
                itemAd.await()
                if (itemAd.isLoaded) {
                    Timber.tag("AD_LOG").d("${adCfg.place}ad 加载成功: $adIdConfig")
                    return LoadResult.Success(itemAd)
                }
                Timber.tag("AD_LOG").d("加载失败广告 -------->${adCfg.place},${adCfg.adIds}")
            }
        }
        Timber.tag("AD_LOG").d("${adCfg.place}ad 加载失败，total ${adCfg.adIds.size} id")
        /**
         * Reached when the id list is empty or when no id loaded.
         */
        return LoadResult.Fail(Unit)
    }

    override suspend fun showAd(activity: Activity, scene: String): Boolean {
        val loadedAd = loaded ?: return false
        // The scene is set on the inner ad before its own showAd runs.
        loadedAd.scene = scene
        Timber.tag("AD_LOG").d("${config.adCfg.place}ad show, ${loadedAd.config.adIdConfig}")
        return loadedAd.showAd(activity, scene)
    }

    override suspend fun showAd(
        container: ViewGroup,
        scene: String,
        showConfig: ViewAdShowConfig.() -> Unit
    ): Boolean {
        val loadedAd = loaded ?: return false
        loadedAd.scene = scene
        Timber.tag("AD_LOG").d("${config.adCfg.place}ad show, ${loadedAd.config.adIdConfig}")
        return loadedAd.showAd(container, scene, showConfig)
    }

}
