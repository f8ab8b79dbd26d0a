// Stand-in for the Google Mobile Ads SDK (not served): an error while loading an ad.
package com.google.android.gms.ads

class LoadAdError(code: Int, message: String, domain: String) : AdError(code, message, domain)
