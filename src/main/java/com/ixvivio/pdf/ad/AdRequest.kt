/*
 * Tells CommonAdManager.loadAd which ads to hand back. Ads for place are reused or created, while
 * sharePlace entries are only reused if already pooled. filterType is carried along to the
 * resulting AdCall.
 */
package com.ixvivio.pdf.ad

import android.content.Context

class AdRequest(
    val adManager: CommonAdManager,
    val context: Context,
    val place: List<String>,
    val sharePlace: List<String>,
    val filterType: List<String>,
) {
    /**
     * All lists default to empty, so a request built without setPlace creates no new ads.
     */
    class Builder(
        private val adManager: CommonAdManager,
        private val context: Context,
    ) {
        private var place = emptyList<String>()
        private var sharePlace = emptyList<String>()
        private var filterType = emptyList<String>()

        fun setPlace(place: List<String>) = apply { this.place = place }
        fun setSharePlace(sharePlace: List<String>) = apply { this.sharePlace = sharePlace }
        fun setFilterType(filterType: List<String>) = apply { this.filterType = filterType }

        fun build(): AdRequest {
            return AdRequest(
                adManager,
                context,
                place,
                sharePlace,
                filterType,
            )
        }
    }
}
