/*
 * A no-op callback passed to showFullscreen for the i_home_tool ad.
 */
package com.ixvivio.pdf.ui.homePage

internal object ToolsAdShownCallback : Function0<Unit> {
    override fun invoke() {}
}
