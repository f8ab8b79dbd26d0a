package com.ixvivio.pdf

object Const {
    /**
     * The manifest's versionName, sent as "av" with every request.
     */
    val versionName: String by lazy {
        App.context.packageManager.getPackageInfo(App.context.packageName, 0).versionName ?: ""
    }
}
