package com.ixvivio.pdf.ui.translatePage

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * While animating, advances the progress by 0.01 every 10 ms and wraps it back
 * to 0 once it reaches 1.
 */
internal class ProgressViewLoop(
    private val progressAnimating: MutableState<Boolean>,
    private val progressLinear: MutableState<Float>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The flag is checked only between steps, so clearing it stops the loop within one 10 ms
        // delay.
        while (progressAnimating.value) {
            progressLinear.value = progressLinear.value + 0.01f
            // Repeated 0.01 additions are inexact, so the check is >= rather than ==. One cycle
            // takes about 100 steps, or about 1 s.
            if (progressLinear.value >= 1.0f) {
                progressLinear.value = 0f
            }
            delay(10)
        }
    }
}
