// Stand-in for the Google Mobile Ads SDK (not served): an ad error.
package com.google.android.gms.ads

open class AdError(val code: Int, val message: String, val domain: String) {
    override fun toString(): String = "AdError($code, $message, $domain)"
}
