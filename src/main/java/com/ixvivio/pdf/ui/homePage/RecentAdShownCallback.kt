/*
 * A no-op callback passed to showFullscreen for the i_home_recent ad.
 */
package com.ixvivio.pdf.ui.homePage

internal object RecentAdShownCallback : Function0<Unit> {
    override fun invoke() {}
}
