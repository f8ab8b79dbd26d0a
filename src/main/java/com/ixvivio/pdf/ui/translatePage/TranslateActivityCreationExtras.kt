/*
 * Supplies view model creation extras from an optional lambda, falling back to the activity's
 * defaults.
 */
package com.ixvivio.pdf.ui.translatePage

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class TranslateActivityCreationExtras(private val extras: (() -> CreationExtras?)?, private val activity: ComponentActivity): ()-> CreationExtras {
    override fun invoke(): CreationExtras {
        // A null lambda or a null result both fall back.
        return extras?.let { it() }?: activity.defaultViewModelCreationExtras
    }
}
