// Stand-in for the TradPlus ads SDK (not served): a load or show error.
package com.tradplus.ads.base.bean

class TPAdError(val errorCode: Int, val errorMsg: String)
