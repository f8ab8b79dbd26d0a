/*
 * An analytics parameter block that adds no parameters when invoked.
 */
package com.ixvivio.pdf.ui.homePage

import com.google.firebase.analytics.ParametersBuilder

internal object EmptyParamsBlock : Function1<ParametersBuilder, Unit> {
    override fun invoke(params: ParametersBuilder) {}
}
