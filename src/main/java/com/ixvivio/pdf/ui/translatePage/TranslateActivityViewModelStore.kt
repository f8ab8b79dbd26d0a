/*
 * Returns the activity's view model store on each call, so view models obtained through it live as
 * long as the activity.
 */
package com.ixvivio.pdf.ui.translatePage

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class TranslateActivityViewModelStore(private val activity: ComponentActivity): ()-> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
