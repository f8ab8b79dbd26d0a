/*
 * Adds reject_action set to recent to the parameters of the recent enter_home_click event.
 */
package com.ixvivio.pdf.ui.homePage

import com.google.firebase.analytics.ParametersBuilder

internal object RecentRejectParams : Function1<ParametersBuilder, Unit> {
    override fun invoke(params: ParametersBuilder) {
        params.param("reject_action", "recent")
    }
}
