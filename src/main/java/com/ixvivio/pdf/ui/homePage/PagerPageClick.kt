/*
 * Handles a pager page click as a function object. Any page other than 2 animates the pager to the
 * next page in scope. Page 2 ends onboarding: it shows an interstitial when
 * Repository.config.i_start_page is set, or checks file permissions otherwise. It then clears
 * newUser and navigates home.
 */
package com.ixvivio.pdf.ui.homePage

import androidx.compose.foundation.pager.PagerState
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavHostController
import com.ixvivio.pdf.ad.GlobalAdManager
import com.ixvivio.pdf.ad.ext.showFullscreen
import com.ixvivio.pdf.network.Repository
import com.ixvivio.pdf.utils.PdfUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import prefs.PrefsAccessor

class PagerPageClick(
    val page: Int,
    val activity: MainActivity,
    val navController: NavHostController,
    val scope: CoroutineScope,
    val pageState: PagerState
) : () -> Unit {
    override fun invoke() {
        if (page == 2) {
            if (Repository.config.i_start_page){
                val ad = GlobalAdManager.loadIntAd(activity, "finish").use()
                ad.showFullscreen(activity, "i_start_page", StartPermissionCheckAction(activity, navController))
            }else{
                activity.lifecycleScope.launch {
                    PdfUtils.checkFilePermission(activity, FetchAndGoHomeAction(activity, navController))
                }
            }


            // Runs without waiting for the launched permission-check coroutine to finish.
            PrefsAccessor.get("").prefs.edit().putBoolean("newUser", false).apply()
            navController.navigate("home")
        } else {
            scope.launch {
                // For page 0 this scrolls to page 1.
                pageState.animateScrollToPage(page + 1)
            }
        }
    }
}
