/*
 * Builds ad-loading calls from one shared object. Each loader fills an AdRequest builder with a
 * place list, the shared place list and a filter of ad types. It then hands the builder to the
 * inherited loadAd together with the flag from isEnable.
 */
package com.ixvivio.pdf.ad

import android.content.Context


object GlobalAdManager : CommonAdManager() {
    var showIntTime: Long = 0L
    var showIntCountLimit: Int = 10

    fun loadStartAd(context: Context, place: String): AdCall {
        return loadAd(context, place) {
            setPlace(listOf(place))
            setSharePlace(AdPlace.allPlace)
            // Only the start type passes this filter, while loadIntAd accepts every type in
            // AdType.allIntType.
            setFilterType(listOf(AdType.start))
        }
    }

    /**
     * Load an interstitial ad
     */
    fun loadIntAd(context: Context, place: String): AdCall {
        return loadAd(context, place) {
            setPlace(listOf(place))
            setSharePlace(AdPlace.allPlace)
            setFilterType(AdType.allIntType)
        }
    }

    fun loadAd(
        context: Context,
        place: String,
        block: AdRequest.Builder.() -> Unit,
    ): AdCall {
        return loadAd(context, isEnable(place), block)
    }

    /**
     * Passes false as the flag and empty lists, so no place, shared place or type is selected.
     */
    fun empty(context: Context): AdCall {
        return loadAd(context, false) {
            setPlace(listOf())
            setSharePlace(listOf())
            setFilterType(listOf())
        }
    }
}
