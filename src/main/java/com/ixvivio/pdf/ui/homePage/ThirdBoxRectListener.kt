/*
 * Stores a laid-out element's bounds, measured in root coordinates, into shared Compose state so
 * that anything reading that state sees the latest rectangle.
 */
package com.ixvivio.pdf.ui.homePage

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInRoot

internal class ThirdBoxRectListener(
    private val boxRect: MutableState<Rect>,
) : (LayoutCoordinates) -> Unit {
    override fun invoke(coordinates: LayoutCoordinates) {
        boxRect.value = coordinates.boundsInRoot()
    }
}
