/*
 * Renders the merge confirmation destination by delegating to MergeActivity's ConfirmScreen. It
 * also logs a show event through App.firebaseEvent when the destination first composes.
 */
package com.ixvivio.pdf.ui.mergePage

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.ixvivio.pdf.App

class ConfirmRoute(
    private val navController: NavHostController,
    private val activity: MergeActivity
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        // Keyed on navController, so the event fires once when this enters composition rather than
        // on every recomposition.
        LaunchedEffect(navController) {
            App.firebaseEvent("merge_confirm_show", "文件选择—确认合并页面展示", ConfirmShowAnalyticsParams)
        }
        activity.ConfirmScreen()
    }
}
