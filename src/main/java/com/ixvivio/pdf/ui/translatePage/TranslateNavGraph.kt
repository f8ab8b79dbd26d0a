/*
 * Registers two Compose destinations, "translate" and "translate_animate"; each logs an analytics
 * event when it enters composition, then draws a screen function of the activity.
 */
package com.ixvivio.pdf.ui.translatePage

import android.graphics.Bitmap
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import com.ixvivio.pdf.App

class TranslateNavGraph(private val navController: NavHostController, private val activity: TranslateActivity, private val bitmap: Bitmap):
    (NavGraphBuilder)->Unit {
    override fun invoke(builder: NavGraphBuilder) {
        builder.composable(route = "translate") {
            // Keyed on the controller, so the event fires on entering composition, not on each
            // recomposition.
            LaunchedEffect(navController) {
                App.firebaseEvent("translate_choose_show","文件翻译——文件语言选择页面展示") { }
            }
            activity.TranslateScreen(bitmap, navController)
        }

        builder.composable(route = "translate_animate") {
            LaunchedEffect(navController) {
                App.firebaseEvent("translate_wait_show","文件翻译-页面等待展示") { }
            }
            // pdfFile must be set before navigating here, or the non-null assertion throws.
            activity.AnimateScreen(activity.pdfFile!!)
        }
    }
}
