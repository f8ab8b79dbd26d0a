/*
 * Records where a progress view sits inside its parent, as a layout callback writing into shared
 * Compose state.
 */
package com.ixvivio.pdf.ui.translatePage

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInParent

/**
 * Stores the element's bounds within its parent in `boxRect`.
 */
internal class ProgressViewBoundsCallback(
    private val boxRect: MutableState<Rect>
) : Function1<LayoutCoordinates, Unit> {
    override fun invoke(coords: LayoutCoordinates) {
        // Each call overwrites the previous rect, so readers see the latest bounds.
        boxRect.value = coords.boundsInParent()
    }
}
