package com.ixvivio.pdf.ui.translatePage

import com.google.firebase.analytics.ParametersBuilder

/**
 * Adds no parameters to the analytics event logged from `onCreate`.
 */
internal object OnCreateParams : Function1<ParametersBuilder, Unit> {
    /**
     * The event is logged with its name only, and the builder is left untouched.
     */
    override fun invoke(params: ParametersBuilder) {
        // No parameters
    }
}
