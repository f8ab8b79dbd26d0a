/*
 * Hands out the activity's default view model factory, read anew each time the function is
 * invoked.
 */
package com.ixvivio.pdf.ui.translatePage

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class TranslateActivityViewModelFactory(private val activity: ComponentActivity): ()->ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
