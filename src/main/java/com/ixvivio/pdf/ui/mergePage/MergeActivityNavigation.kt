/*
 * Hides the activity's loading mask first, then navigates to the merge_success route.
 */
package com.ixvivio.pdf.ui.mergePage

import androidx.navigation.NavHostController

internal fun MergeActivity.navigateToMergeSuccess(navController: NavHostController) {
    showMaskLoading.value = false
    navController.navigate("merge_success")
}
