/*
 * Builds the merge flow's navigation graph. The class is itself a function over NavGraphBuilder
 * that registers three routes, each handing drawing to a route object or the activity.
 */
package com.ixvivio.pdf.ui.mergePage

import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import com.ixvivio.pdf.App

internal class MergeNavGraph(
    private val activity: MergeActivity,
    private val navController: NavHostController
) : (NavGraphBuilder) -> Unit {

    override fun invoke(builder: NavGraphBuilder) {
        builder.composable("merge") { ChoosePdfRoute(activity, navController)(this, it) }
        builder.composable("merge_confirm") { ConfirmRoute(navController, activity)(this, it) }
        builder.composable("merge_success") {
            // Keyed on navController, so the analytics event fires once when the success screen
            // enters composition, not on each recomposition.
            LaunchedEffect(navController) {
                App.firebaseEvent("merge_success_show", "文件选择—合并成功提示", MergeSuccessAnalyticsParams)
            }
            activity.SuccessScreen()
        }
    }
}
