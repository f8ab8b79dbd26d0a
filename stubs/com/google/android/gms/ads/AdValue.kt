// Stand-in for the Google Mobile Ads SDK (not served): the paid value of an impression.
package com.google.android.gms.ads

class AdValue(val precisionType: Int, val currencyCode: String, val valueMicros: Long)
