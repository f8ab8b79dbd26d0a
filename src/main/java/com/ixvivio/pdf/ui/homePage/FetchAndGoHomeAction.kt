/*
 * Callable action that starts the phone PDF fetch through MainViewModel, then navigates to the
 * "home" route.
 */
package com.ixvivio.pdf.ui.homePage

import androidx.navigation.NavHostController
import com.ixvivio.pdf.ui.homePage.logic.MainViewModel

class FetchAndGoHomeAction(
    private val mainActivity: MainActivity,
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        MainViewModel.fetchPhonePdf(mainActivity)
        navController.navigate("home")
    }
}
