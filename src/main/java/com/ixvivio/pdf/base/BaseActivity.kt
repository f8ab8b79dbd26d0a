/*
 * Base activity that applies the app language to its context, registers with AppManager for its
 * lifetime, and wraps Compose content with transparent system bars over the home background. A
 * focus StateFlow, fed by onWindowFocusChanged, drives a lifecycle-bound coroutine that calls
 * hasFocusThen once the window gains focus after each move into STARTED; subclasses override that
 * hook.
 */
package com.ixvivio.pdf.base

import android.content.Context
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.ixvivio.pdf.ui.theme.ColorPdf
import com.ixvivio.pdf.utils.LanguageUtils
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import systembar.SystemBarUtils

open class BaseActivity : ComponentActivity() {

    /**
     * Starts false, so the hook waits for the first real focus gain.
     */
    private val focusFlow = MutableStateFlow(false)

    override fun attachBaseContext(newBase: Context?) {
        // A null base is passed through without the language wrapper.
        newBase?.let {
            super.attachBaseContext(LanguageUtils.getAttachBaseContext(it))
        } ?: super.attachBaseContext(null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppManager.addActivity(this)
        SystemBarUtils.setStatusBarLightMode(window, false)
        // 每次回到 STARTED 时，等到获得窗口焦点后回调 hasFocusThen
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Suspends until focus is true; the block is cancelled on stop and relaunched on
                // the next start, so the hook runs at most once per started period.
                focusFlow.first { it }
                // Rechecks the live window state in case focus was lost again before this resumed.
                if (hasWindowFocus()) hasFocusThen()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        AppManager.removeActivity(this)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        focusFlow.value = hasFocus
    }

    open fun hasFocusThen() {}

    fun setContent(content: @Composable () -> Unit) {
        // 显式传入 parent，调用 androidx.activity.compose 的 setContent 扩展函数
        this@BaseActivity.setContent(null) {
            val systemUiController = rememberSystemUiController()
            systemUiController.setStatusBarColor(
                color = Color.Transparent,
                darkIcons = true
            )
            systemUiController.setNavigationBarColor(
                color = Color.Transparent,
                darkIcons = true,
                navigationBarContrastEnforced = false
            )
            // Every screen gets the home background behind its content.
            Box(modifier = Modifier.fillMaxSize().background(ColorPdf.homeBg)) {
                content()
            }
        }
    }
}
