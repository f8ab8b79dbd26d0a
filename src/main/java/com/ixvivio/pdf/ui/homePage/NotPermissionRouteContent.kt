/*
 * Composable content for the "not_permission" route, which logs a "reject_show" analytics event
 * and renders NotPermissionScreen with the activity's MainViewModel.
 */
package com.ixvivio.pdf.ui.homePage

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.ixvivio.pdf.App

class NotPermissionRouteContent(
    private val navController: NavHostController,
    private val mainActivity: MainActivity,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Keying on navController means the event is sent once per entry into composition rather
        // than on each recomposition.
        LaunchedEffect(navController) {
            App.firebaseEvent("reject_show", "权限索取-拒绝提升页面展示") {}
        }
        NotPermissionScreen(
            navController,
            mainActivity.mainViewModel,
        )
    }
}
