/*
 * A click handler that sets the shared selected index back to 0, whatever its current value.
 */
package com.ixvivio.pdf.ui.homePage

import androidx.compose.runtime.MutableState

internal class ResetIndexAction(
    private val index: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        index.value = 0
    }
}
