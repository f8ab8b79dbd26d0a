/*
 * Returns the given activity's default ViewModelProvider.Factory on each invocation, reading the
 * property anew every call.
 */
package com.ixvivio.pdf.ui.homePage

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultViewModelFactoryProvider(private val activity: ComponentActivity) :
    () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
