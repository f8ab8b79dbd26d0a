/*
 * Compose image helpers built on Coil's AsyncImage. AppIcon and the checked state of MyCheckBox
 * both draw through CoilAsyncImage, which puts a background color behind any model Coil accepts.
 * MyCheckBox keeps its own remembered flag so it can play a short scale pulse when it turns
 * checked.
 */
package com.ixvivio.pdf.widgets

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.pdf.ai.scanner.R
import kotlinx.coroutines.delay

@Composable
fun AppIcon(
    icon: Any = R.drawable.app_name
) {
    // The image sits in a fixed 115 by 24 dp box, and with the default ContentScale.Inside it is
    // shrunk to fit but never enlarged.
    CoilAsyncImage(
        model = icon,
        modifier = Modifier.size(115.dp, 24.dp)
    )
}

@Composable
fun CoilAsyncImage(
    modifier: Modifier,
    model: Any,
    contentScale: ContentScale = ContentScale.Inside,
    filterQuality: FilterQuality = FilterQuality.High,
    backgroundColor: Color = Color.White.copy(alpha = 0f),
    contentDescription: String? = null,
) {
    // The background fills the area set by the caller's modifier, and the default color is fully
    // transparent, so nothing shows unless a color is passed.
    AsyncImage(
        model = model,
        contentDescription = contentDescription,
        modifier = modifier
            .background(backgroundColor),
        contentScale = contentScale,
        filterQuality = filterQuality,
    )

}

@Composable
fun MyCheckBox(
    checked: Boolean, modifier: Modifier = Modifier
) {
    val big = remember { mutableStateOf(false) }
    // The pulse sets the target to 1.3 and drops it back to 1 after 100 ms, so the animation
    // swells briefly and then settles.
    val scale by animateFloatAsState(if (big.value) 1.3f else 1f)
    // Briefly enlarge the check mark when it becomes checked
    LaunchedEffect(checked) {
        if (checked) {
            big.value = true
            // The effect is keyed on checked, so it runs only when checked changes, and a change
            // to false skips the pulse.
            delay(100)
            big.value = false
        }
    }
    if (checked) {
        CoilAsyncImage(
            modifier = modifier
                .graphicsLayer {
                    scaleX = scale
                    scaleY = scale
                }
                .padding(start = 11.dp)
                .size(22.dp), model = R.drawable.icon_checked
        )
    } else {
        // A 50 dp corner radius on a 22 dp box makes a full circle. The padding and size match the
        // checked image, so toggling does not shift the layout.
        Box(
            modifier = modifier
                .padding(start = 11.dp)
                .size(22.dp)
                .border(
                    2.dp, Color(0xFFADADAD), RoundedCornerShape(50.dp)
                ),
        )
    }
}
