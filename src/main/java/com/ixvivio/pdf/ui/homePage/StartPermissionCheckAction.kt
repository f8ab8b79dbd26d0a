/*
 * Callable action that runs PdfUtils' file-permission check in the activity's lifecycleScope. The
 * callback it passes fetches phone PDFs and then navigates to "home", the same order as
 * FetchAndGoHomeAction.
 */
package com.ixvivio.pdf.ui.homePage

import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavHostController
import com.ixvivio.pdf.ui.homePage.logic.MainViewModel
import com.ixvivio.pdf.utils.PdfUtils
import kotlinx.coroutines.launch

class StartPermissionCheckAction(
    private val mainActivity: MainActivity,
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        mainActivity.lifecycleScope.launch {
            PdfUtils.checkFilePermission(mainActivity) {
                MainViewModel.fetchPhonePdf(mainActivity)
                navController.navigate("home")
            }
        }
    }
}
