package com.ixvivio.pdf.dialogs

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

// Full-screen semi-transparent black scrim shown inside an AnimatedVisibility.
val scrimContent: @Composable AnimatedVisibilityScope.() -> Unit = {
    Box(modifier = Modifier.fillMaxSize().background(Color(0, 0, 0, 179)))
}

// Empty composable content.
val emptyContent: @Composable () -> Unit = {
}
