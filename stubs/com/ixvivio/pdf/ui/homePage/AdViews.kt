// Stand-in for the native-ad and banner views of the ads SDKs (not served): no native or banner network is served, so they show nothing.
package com.ixvivio.pdf.ui.homePage

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.ixvivio.pdf.ad.CommonAdManager
import com.ixvivio.pdf.ad.GlobalAdManager
import com.ixvivio.pdf.ad.ViewAdType

// The manager that would load the home screen's native ads.
val GlobalAdManager.adNativeLoader: CommonAdManager
    get() = this

// Layout of a native ad of the given size; none without a native ad network.
fun baseAdViewLayoutRes(type: ViewAdType): Int = 0

@Composable
fun NativeAdView(loader: CommonAdManager, adId: String, modifier: Modifier = Modifier, layout: (ViewAdType) -> Int) {
}

@Composable
fun GoogleBannerAd(globalAdId: String, modifier: Modifier = Modifier) {
}
