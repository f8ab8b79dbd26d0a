/*
 * Composable content for the home route that shows the home screen only when PdfUtils reports file
 * permission, and otherwise sends the user to the "not_permission" route.
 */
package com.ixvivio.pdf.ui.homePage

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.ixvivio.pdf.App
import com.ixvivio.pdf.utils.PdfUtils

class HomeRouteContent(
    private val mainActivity: MainActivity,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        if (PdfUtils.hasFilePermission(mainActivity)) {
            // Keyed on navController, so the "enter_home" event fires once each time this branch
            // enters composition, not on every recomposition.
            LaunchedEffect(navController) {
                App.firebaseEvent("enter_home", "主页展示") {}
            }
            mainActivity.HomeScreenView(
                navController,
                mainActivity.mainViewModel,
            )
        } else {
            // Navigation runs in an effect, not during composition.
            LaunchedEffect(navController) { navController.navigate("not_permission") }
        }
    }
}
