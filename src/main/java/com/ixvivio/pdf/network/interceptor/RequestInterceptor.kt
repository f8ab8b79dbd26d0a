package com.ixvivio.pdf.network.interceptor

import android.os.Build
import com.ixvivio.pdf.App
import com.ixvivio.pdf.Const
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Names the app, its version and the Android release in the User-Agent of every request.
 */
class RequestInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val userAgent = "${App.context.packageName}/${Const.versionName} (Android ${Build.VERSION.RELEASE})"
        return chain.proceed(chain.request().newBuilder().header("User-Agent", userAgent).build())
    }
}
