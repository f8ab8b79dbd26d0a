/*
 * Hosts the home screen: a Compose navigation graph, dialogs driven by MainViewModel state, and a
 * guide mask drawn over the home tabs. The dialog callbacks open the merge, split, preview,
 * translate and read activities, passing the picked PDF under the "path" extra, or share that PDF.
 * When the window gains focus and file permission is granted, the phone's PDFs are fetched and
 * sorted again. On stop the recent set is saved to preferences, and on destroy the shared PDF list
 * is cleared. The "showMask" and "newUser" preference flags decide whether the guide mask appears
 * and whether the "guider" route opens.
 */
package com.ixvivio.pdf.ui.homePage

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import com.ixvivio.pdf.App
import com.ixvivio.pdf.base.BaseActivity
import com.ixvivio.pdf.dialogs.MoreDialog
import com.ixvivio.pdf.ui.homePage.logic.MainViewModel
import com.ixvivio.pdf.ui.mergePage.MergeActivity
import com.ixvivio.pdf.ui.previewPage.PreviewActivity
import com.ixvivio.pdf.ui.readPage.ReadActivity
import com.ixvivio.pdf.ui.splitPage.SplitPdfActivity
import com.ixvivio.pdf.ui.theme.ColorPdf
import com.ixvivio.pdf.ui.translatePage.TranslateActivity
import com.ixvivio.pdf.ui.widgets.MaskedView
import com.ixvivio.pdf.utils.PdfUtils
import prefs.PrefsAccessor
import toast.ToastHelper

class MainActivity : BaseActivity() {
    val mainViewModel by viewModels<MainViewModel>()
    var toolsClick = 1
    var recentClick = 1

    @Composable
    private fun DialogsView() {
        Box(modifier = Modifier.fillMaxSize()) {
            // Reading sortByDialog.value here makes this composable recompose when the flag
            // changes, so the sort dialog appears and disappears with it.
            if (mainViewModel.sortByDialog.value)
                SortByDialog(mainViewModel)

            // The callbacks are positional, in this order: dismiss, merge, split, preview,
            // translate, read, share.
            MoreDialog(mainViewModel.moreDialog.value, mainViewModel.pickPdf, {
                mainViewModel.moreDialog.value = false
            }, {
                // Merge is the only action that passes no "path" extra.
                startActivity(Intent(this@MainActivity, MergeActivity::class.java))
            }, {
                startActivity(Intent(this@MainActivity, SplitPdfActivity::class.java).also {
                    it.putExtra("path", mainViewModel.pickPdf)
                })
            }, {
                startActivity(Intent(this@MainActivity, PreviewActivity::class.java).also {
                    it.putExtra("path", mainViewModel.pickPdf)
                })
            }, {
                // Files over the 10MB in the toast stop here and TranslateActivity is not started.
                if (mainViewModel.pickPdf!!.size > 10 * 1024 * 1024) {
                    ToastHelper.show("Please select files within 10MB")
                    return@MoreDialog
                }
                startActivity(Intent(this@MainActivity, TranslateActivity::class.java).also {
                    it.putExtra("path", mainViewModel.pickPdf)
                })
            }, {
                startActivity(Intent(this@MainActivity, ReadActivity::class.java).also {
                    it.putExtra("path", mainViewModel.pickPdf)
                })
            }, {
                // The single picked PDF is wrapped in a one-item list for shareFiles; the !!
                // throws if pickPdf is null.
                PdfUtils.shareFiles(this@MainActivity, listOf(mainViewModel.pickPdf!!))
            })

        }
    }

    @Composable
    fun HomeScreenView(
        navController: NavHostController,
        viewModel: MainViewModel
    ) {
        // Picks the body: 0 shows all files, 1 shows recent, and any other value shows tools; it
        // starts at 0.
        val screenIndex = remember { mutableStateOf(0) }
        // Every rect starts as Rect.Zero, so highlightRect stays empty, and the mask stays hidden,
        // until bounds are written into it.
        val highlightRect = remember { mutableStateOf(Rect.Zero) }
        val recentTabRect = remember { mutableStateOf(Rect.Zero) }
        val toolsTabRect = remember { mutableStateOf(Rect.Zero) }
        val demoPdfRect = remember { mutableStateOf(Rect.Zero) }
        Box(modifier = Modifier.fillMaxSize()) {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top
            ) {
                when (screenIndex.value) {
                    0 -> AllFileScreen(navController, viewModel, Modifier.weight(1f), demoPdfRect)
                    1 -> RecentScreen(Modifier.weight(1f), viewModel)
                    else -> {
                        // This call runs in the composable body, so it fires on each recomposition
                        // of this branch, not once per visit.
                        App.firebaseEvent( "tool_show","工具模块展示", EmptyParamsBlock)
                        ToolScreen(Modifier.weight(1f),viewModel)
                    }
                }

                // The tab bar hides while items are being selected.
                AnimatedVisibility(visible = !viewModel.selectState) {
                    // remember builds the HomeScreenTabs object once and reuses it; it is then
                    // invoked with the Column's scope.
                    remember { HomeScreenTabs(
                        highlightRect,
                        screenIndex,
                        recentTabRect,
                        toolsTabRect,
                        this@MainActivity
                    ) }(this)
                }
            }

            // When the highlight equals demoPdfRect, the third and fifth MaskedView arguments
            // shrink from 50.dp and 20.dp to 4.dp and 0.dp.
            if (
                !highlightRect.value.isEmpty//图标就位完成
                && showMask.value//是否显示引导
            ) {
                // maskStep lives only while the mask block is composed; if the condition turns
                // false and later true again, it restarts at 0.
                val maskStep = remember {
                    mutableStateOf(0)
                }
                //引导蒙版
                MaskedView(
                    Offset(highlightRect.value.left, highlightRect.value.top),
                    Offset(highlightRect.value.right, highlightRect.value.bottom),
                    if (highlightRect.value == demoPdfRect.value) 4.dp else 50.dp,
                    Color(0x80000000),
                    if (highlightRect.value == demoPdfRect.value) 0.dp else 20.dp,
                    HomeScreenTapHandler(highlightRect, recentTabRect, maskStep, toolsTabRect, demoPdfRect, this@MainActivity),
                    maskStep.value
                )
            }
        }
    }


    /**
     * Re-applying the current sort mode right after the fetch keeps the list in the order the user
     * chose.
     */
    override fun hasFocusThen() {
        super.hasFocusThen()
        if (PdfUtils.hasFilePermission(this)) {
            MainViewModel.fetchPhonePdf(this)
            mainViewModel.sortMode(mainViewModel.sortByMode.value)
        }
    }


    /**
     * Read once, when the activity is constructed; it defaults to true when the key is absent.
     */
    var showMask = mutableStateOf(
        PrefsAccessor.get("").prefs.getBoolean("showMask", true)
    )


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            BackHandler(false) {}

            //创建导航
            val navController = rememberNavController()
            NavHost(
                navController = navController,
                startDestination = "home",
                modifier = Modifier.background(ColorPdf.homeBg),
                builder = HomeNavHostBuilder(this, navController)
            )
            // The flag defaults to true, and the LaunchedEffect keyed on navController navigates
            // to "guider" once per entry into composition.
            if (PrefsAccessor.get("").prefs.getBoolean("newUser", true)) {
                LaunchedEffect(navController) { navController.navigate("guider") }
            }

            //多个dialog
            DialogsView()
        }
    }


    /**
     * Because super is not called, the deprecated back callback does nothing for this activity.
     */
    @Suppress("DEPRECATION")
    override fun onBackPressed() {

    }

    override fun onDestroy() {
        // pdfList is held on the MainViewModel companion rather than the instance, so it is
        // cleared here explicitly.
        MainViewModel.pdfList.clear()
        Log.d("TAG", "onDestroy: ")
        super.onDestroy()
    }


    //持久化最近打开
    override fun onStop() {
        super.onStop()
        Log.d("TAG", "onStop: ")
        // apply() writes asynchronously, so onStop does not wait for the disk write.
        PrefsAccessor.get("").prefs.edit()
            .putStringSet("recent", MainViewModel.recentSet).apply()
    }
}
