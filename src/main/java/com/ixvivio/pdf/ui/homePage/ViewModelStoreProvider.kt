/*
 * Returns the given activity's ViewModelStore on each invocation, reading the activity's property
 * anew every call.
 */
package com.ixvivio.pdf.ui.homePage

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(private val activity:ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
