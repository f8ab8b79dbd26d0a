// Stand-in for the TradPlus ads SDK (not served): the network ad behind a loaded splash.
package com.tradplus.ads.base.bean

class TPBaseAd(val adUnitId: String)
