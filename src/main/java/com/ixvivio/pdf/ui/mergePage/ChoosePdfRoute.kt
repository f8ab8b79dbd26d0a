/*
 * Renders the file-picking step of the merge flow by calling MergeActivity's ChoosePdfScreen with
 * the shared NavHostController; the animation scope and back-stack entry it receives go unused.
 */
package com.ixvivio.pdf.ui.mergePage

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

class ChoosePdfRoute(
    private val activity: MergeActivity,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        activity.ChoosePdfScreen(navController)
    }
}
