/*
 * Holds a reusable composable lambda, run inside an AnimatedVisibilityScope, that draws the home
 * top background image at full width, scaled to fill the width while keeping its aspect ratio.
 */
package com.ixvivio.pdf.ui.homePage

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale

import com.ixvivio.pdf.widgets.CoilAsyncImage
import com.pdf.ai.scanner.R

object ComposableSingletonsAllFileScreenKt {

  internal var homeTopBackground: @Composable AnimatedVisibilityScope.() -> Unit = {
    CoilAsyncImage(
      modifier = Modifier.fillMaxWidth(),
      model = R.drawable.bg_home_top,
      contentScale = ContentScale.FillWidth,
    )
  }
}
