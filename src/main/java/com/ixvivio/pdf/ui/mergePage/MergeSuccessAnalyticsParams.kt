/*
 * Parameter block for the merge-success analytics event; it adds nothing to the builder.
 */
package com.ixvivio.pdf.ui.mergePage

import com.google.firebase.analytics.ParametersBuilder

object MergeSuccessAnalyticsParams : (ParametersBuilder) -> Unit{
    override fun invoke(params: ParametersBuilder) {

    }
}
