/*
 * Supplies ViewModel creation extras as a no-argument function, using the caller's producer when
 * given and otherwise the activity's defaults.
 */
package com.ixvivio.pdf.ui.homePage

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class MainActivityExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }

}
