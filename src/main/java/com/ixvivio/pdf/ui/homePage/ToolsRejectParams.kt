package com.ixvivio.pdf.ui.homePage

import com.google.firebase.analytics.ParametersBuilder

/**
 * Adds reject_action = "tools" to the enter_home_click event.
 */
internal object ToolsRejectParams : Function1<ParametersBuilder, Unit> {
    override fun invoke(it: ParametersBuilder) {
        it.param("reject_action", "tools")
    }
}
