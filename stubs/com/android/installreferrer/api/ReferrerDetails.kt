// Stand-in for the Play install-referrer client (not served): the referrer of this install.
package com.android.installreferrer.api

class ReferrerDetails(val installReferrer: String, val referrerClickTimestampSeconds: Long, val installBeginTimestampSeconds: Long)
