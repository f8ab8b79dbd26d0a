/*
 * Runs as a coroutine body that raises a shared integer progress state by one each second, 100
 * times.
 */
package com.ixvivio.pdf.ui.translatePage

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Increments the progress state by one every second, 100 times.
 */
internal class AnimateScreenProgressLoop(
    private val percent: MutableState<Int>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        repeat(100) {
            // Builds on the current value, so a start of 0 ends at 100.
            percent.value = percent.value + 1
            delay(1000)
        }
    }
}
