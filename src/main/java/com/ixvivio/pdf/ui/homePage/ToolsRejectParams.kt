/*
 * Adds reject_action set to tools to the parameters of the tools enter_home_click event.
 */
package com.ixvivio.pdf.ui.homePage

import com.google.firebase.analytics.ParametersBuilder

internal object ToolsRejectParams : Function1<ParametersBuilder, Unit> {
    override fun invoke(params: ParametersBuilder) {
        params.param("reject_action", "tools")
    }
}
