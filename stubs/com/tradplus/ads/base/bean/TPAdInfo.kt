// Stand-in for the TradPlus ads SDK (not served): what an ad callback tells of the ad.
package com.tradplus.ads.base.bean

class TPAdInfo(val adUnitId: String)
