/*
 * Composable content for the search route, which renders SearchScreenView with the nav controller
 * and MainActivity's mainViewModel, the same view model the home and permission routes use.
 */
package com.ixvivio.pdf.ui.homePage

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.ixvivio.pdf.ui.searchPaeg.SearchScreenView

class SearchRouteContent(
    private val navController: NavHostController,
    private val mainActivity: MainActivity,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        SearchScreenView(
            navController,
            mainActivity.mainViewModel,
        )
    }
}
