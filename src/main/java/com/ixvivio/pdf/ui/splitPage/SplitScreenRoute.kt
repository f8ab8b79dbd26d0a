/*
 * Acts as the navigation destination for the split page-selection screen. It logs an analytics
 * event and then renders the activity's SplitScreen with the same controller.
 */
package com.ixvivio.pdf.ui.splitPage

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.ixvivio.pdf.App

class SplitScreenRoute(private val navController: NavHostController, private val activity: SplitPdfActivity) {

    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope, entry: NavBackStackEntry) {
        // Keyed on navController, so the event is logged when the destination enters composition,
        // not on every recomposition.
        LaunchedEffect(navController) {
            App.firebaseEvent("split_pages_show", "文件选择—页数选择页面展示") {}
        }
        activity.SplitScreen(navController)
    }
}
