/*
 * Supplies a Firebase Analytics parameter block that adds nothing to the builder.
 */
package com.ixvivio.pdf.ui.splitPage

import com.google.firebase.analytics.ParametersBuilder

object EmptyParametersBlock : (ParametersBuilder) -> Unit {
    override fun invoke(builder: ParametersBuilder) {
    }

}
