/*
 * Runs a PDF merge flow in one activity: the user picks files, reviews them, names the result, and
 * then sees it. The choose screen and the confirm screen share one snapshot list, `selectedItems`.
 * The choose screen's confirm action navigates to "merge_confirm". The Merge button there opens
 * the rename dialog, and the dialog's confirm callback calls `nextStep`. `nextStep` merges on an
 * IO coroutine, stores the file in `resultPdf`, appends it to `MainViewModel.pdfList` and only
 * then navigates to "merge_success". `SuccessScreen` reads `resultPdf` at that point, so the field
 * must be set before that screen composes, or the screen draws nothing.
 */
package com.ixvivio.pdf.ui.mergePage

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieComposition
import com.ixvivio.pdf.App
import com.ixvivio.pdf.composeClick
import com.ixvivio.pdf.ad.GlobalAdManager
import com.ixvivio.pdf.ad.ext.showFullscreen
import com.ixvivio.pdf.base.BaseActivity
import com.ixvivio.pdf.dialogs.MyButton
import com.ixvivio.pdf.dialogs.RenameDialog
import com.ixvivio.pdf.network.Repository
import com.ixvivio.pdf.ui.homePage.logic.MainViewModel
import com.ixvivio.pdf.ui.homePage.logic.PdfFile
import com.ixvivio.pdf.ui.previewPage.PreviewActivity
import com.ixvivio.pdf.ui.theme.ColorPdf
import com.ixvivio.pdf.utils.PdfUtils
import com.ixvivio.pdf.widgets.CoilAsyncImage
import com.pdf.ai.scanner.R
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MergeActivity : BaseActivity() {
    /**
     * Holds the current selection as a Compose state list, so the "N items selected" header and
     * the "Merge N" label recompose whenever entries are added or removed. It is passed to both
     * item builders, and `nextStep` copies it when a merge starts.
     */
    val selectedItems = mutableStateListOf<PdfFile>()
    /**
     * When true, `RenameDialog` is shown. The Merge button sets it, and the dialog's dismiss
     * callback clears it.
     */
    private val renameDialogState = mutableStateOf(false)
    /**
     * Drives the full-screen progress mask in `Dialogs`. `nextStep` sets it at the start of a
     * merge and clears it on the main thread once `mergePdfs` returns, whether or not a file came
     * back.
     */
    var showMaskLoading = mutableStateOf(false)

    @Composable
    fun ChoosePdfScreen(controller: NavHostController) {
        // When the remote flag `i_merge_back` is on, `finish` is passed as the completion lambda
        // to `showFullscreen`, so the activity closes only after the ad step ends. When the flag
        // is off, it closes at once.
        BackHandler {
            if (Repository.config.i_merge_back) {
                GlobalAdManager.loadIntAd(this, "finish").use().showFullscreen(this, "i_merge_back") {
                    finish()
                }
            } else
                finish()
        }
        Column(
            Modifier
                .fillMaxSize()
                .background(ColorPdf.homeBg)
                .statusBarsPadding()
                .navigationBarsPadding(), verticalArrangement = Arrangement.Top
        )
        {
            Row(
                Modifier
                    .fillMaxWidth()
                    .height(44.dp),  verticalAlignment = Alignment.CenterVertically
            ) {
                CoilAsyncImage(
                    Modifier
                        .composeClick {
                            // Goes through the dispatcher rather than calling `finish` directly,
                            // so the arrow gets the same ad-gated handling as the system back
                            // gesture.
                            onBackPressedDispatcher.onBackPressed()
                        }
                        .padding(horizontal = 16.dp)
                        .size(24.dp),
                    R.drawable.icon_arrow
                )
                // Reads `selectedItems.size`, so the header count updates as rows are toggled. For
                // example, picking three files shows "3 items selected".
                Text(
                    "${selectedItems.size} items selected",
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold
                )
                Spacer(modifier = Modifier.weight(1f))
                Text(
                    text = stringResource(id = R.string.confirm),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.composeClick {
                        // Merging needs at least two files
                        if (selectedItems.size <= 1)
                            return@composeClick
                        controller.navigate("merge_confirm")
                    }
                )
                Spacer(modifier = Modifier.width(16.dp))
            }
            Spacer(modifier = Modifier.height(18.dp))
            LazyColumn(
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .weight(1f)
            ) {
                // Rows come from the shared `MainViewModel.pdfList`, not from the selection.
                // `ChoosePdfItemContent` is built with that list and this activity, and the
                // returned function is invoked with the item scope and the row index. The `item`
                // parameter itself is unused.
                itemsIndexed(MainViewModel.pdfList) { index, item ->
                    ChoosePdfItemContent(MainViewModel.pdfList, this@MergeActivity)(this, index)
                }
            }
        }
    }

    @Composable
    private fun Dialogs(controller: NavHostController) {
        // The default name embeds `System.currentTimeMillis()`, so it is computed again every time
        // `Dialogs` recomposes. The confirm callback hands the entered name to `nextStep`.
        RenameDialog(
            renameDialogState.value,
            "Merge_${System.currentTimeMillis()}",
            onValueChange = { },
            { renameDialogState.value = false },
            {
                nextStep(it, controller)
            }
        )
        // The mask is drawn after the `NavHost` in the same content, so it covers whichever screen
        // is current. The colour alpha 0xB3 is 179/255, about 70% opaque black.
        if (showMaskLoading.value) {
            Box(
                Modifier
                    .fillMaxSize()
                    .background(Color(0xB3000000))
            ) {
                // Blocks back presses while the merge is running
                BackHandler(true) {}
                CircularProgressIndicator(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .size(40.dp),
                    color = Color.Red
                )
            }
        }
    }

    /**
     * Plain field, not Compose state, so writing it triggers no recomposition. It stays null until
     * `mergePdfs` returns a file, and `SuccessScreen` reads it only when it is first composed
     * after navigation.
     */
    private var resultPdf: File? = null

    @Composable
    fun SuccessScreen() {
        // `remember` computes the thumbnail once, on the first composition of this screen. If
        // `resultPdf` or its thumbnail is null, the early return draws nothing and registers no
        // back handler.
        val thumbnail =
            remember { mutableStateOf(resultPdf?.let { PdfUtils.getFirstPdfThumbnail(it.path) }) }
        if (resultPdf == null || thumbnail.value == null) {
            return
        }
        // Back on the result screen closes the whole activity instead of popping back to the
        // confirm screen.
        BackHandler(true) {
            finish()
        }
        Box(Modifier.fillMaxSize().background(Color.White)) {
            CoilAsyncImage(
                Modifier.fillMaxWidth(),
                R.drawable.bg_top_1
            )
            Column(
                Modifier.fillMaxSize(),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top
            ) {
                Spacer(Modifier.height(60.dp))
                val composition by rememberLottieComposition(LottieCompositionSpec.Asset("anim/success.json"))
                LottieAnimation(
                    composition = composition,
                    iterations = 1,
                    contentScale = ContentScale.None,
                    modifier = Modifier.fillMaxWidth()
                )
                Text(
                    text = stringResource(id = R.string.merge_successfully),
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold
                )
                Spacer(modifier = Modifier.height(44.dp))
                Column(
                    Modifier
                        .padding(horizontal = 43.dp)
                        .fillMaxWidth()
                        .background(Color(0xFFF4F5F7), RoundedCornerShape(8.dp))
                        .padding(horizontal = 25.dp)
                        .padding(top = 43.dp, bottom = 31.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The `!!` cannot throw here, because the early return above already excluded
                    // a null thumbnail. The same check covers the `resultPdf!!` reads below.
                    CoilAsyncImage(
                        Modifier
                            .size(107.dp, 144.dp)
                            .background(Color.White),
                        thumbnail.value!!,
                        ContentScale.FillHeight
                    )
                    Spacer(modifier = Modifier.height(30.dp))
                    Text(
                        text = resultPdf!!.name,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(
                        text = resultPdf!!.path,
                        color = Color(0xFFB9B6B7),
                        fontSize = 13.sp,
                        textAlign = TextAlign.Center
                    )
                }
                Spacer(modifier = Modifier.height(32.dp))

                // Open calls `finish` first and then starts `PreviewActivity`, passing the value
                // from `MainViewModel.getPdfFile(resultPdf)` as the "path" extra. Calling `finish`
                // only schedules the close, so `startActivity` still runs from this activity.
                MyButton(
                    Modifier
                        .padding(horizontal = 43.dp)
                        .fillMaxWidth()
                        .height(50.dp),
                    stringResource(id = R.string.open),
                    bgColor = ColorPdf.OKBtn,
                    textColor = Color.White,
                    onclick = {
                       finish()
                        val intent = Intent(this@MergeActivity, PreviewActivity::class.java)
                        intent.putExtra("path", MainViewModel.getPdfFile(resultPdf!!))
                        startActivity(intent)
                    }
                )
                Spacer(modifier = Modifier.height(12.dp))
                MyButton(
                    Modifier
                        .padding(horizontal = 43.dp)
                        .fillMaxWidth()
                        .height(50.dp),
                    stringResource(id = R.string.close),
                    bgColor = Color.White,
                    textColor = Color.Black,
                    borderStroke = BorderStroke(1.dp, Color(0xFFABACAD)),
                    onclick = {
                        finish()
                    }
                )
            }
        }
    }

    /**
     * Starts the merge on `Dispatchers.IO`, so the file work runs off the main thread. UI state
     * changes that follow the result are switched back to `Dispatchers.Main`.
     */
    private fun nextStep(name: String, controller: NavHostController) {
        try {
            lifecycleScope.launch(Dispatchers.IO) {
                showMaskLoading.value = true
                // Copies the selection when the merge begins, so the merge works on a fixed list
                // even if `selectedItems` changes while it runs.
                val files = selectedItems.toList()
                resultPdf = PdfUtils.mergePdfs(files, this@MergeActivity,name)
                resultPdf?.let {
                    // Adds the new file to the shared list before navigating, so the choose
                    // screen's list includes it afterwards.
                    MainViewModel.pdfList.add(MainViewModel.getPdfFile(resultPdf!!))
                    // Hiding the mask and navigating happen on the main thread. A null result from
                    // mergePdfs skips this block and the list update, and only hides the mask.
                    withContext(Dispatchers.Main) {
                        showMaskLoading.value = false
                        controller.navigate("merge_success")
                    }
                } ?: withContext(Dispatchers.Main) { showMaskLoading.value = false }
            }
        } catch (e: Exception) {
            showMaskLoading.value = false
            e.printStackTrace()
        }
    }

    @Composable
    fun ConfirmScreen() {
        Column(
            Modifier
                .fillMaxSize()
                .background(ColorPdf.homeBg)
                .navigationBarsPadding(), verticalArrangement = Arrangement.Top
        ) {
            Row(
                Modifier
                    .fillMaxWidth()
                    .background(Color.White)
                    .statusBarsPadding()
                    .padding(vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                CoilAsyncImage(
                    Modifier
                        .composeClick {
                            onBackPressed()
                        }
                        .padding(horizontal = 16.dp)
                        .size(24.dp),
                    R.drawable.icon_arrow
                )
                Text(
                    text = stringResource(id = R.string.select_file),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold
                )
            }
            Spacer(modifier = Modifier.height(18.dp))
            LazyColumn(
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .weight(1f)
            ) {
                // The list reads the same state list that the rows receive, so removing an entry
                // through a row updates this list and the button label together.
                itemsIndexed(selectedItems) { index, item ->
                    ConfirmScreenItem(selectedItems, this@MergeActivity)(this, index)
                }
            }
            MyButton(
                Modifier
                    .padding(horizontal = 40.dp)
                    .fillMaxWidth()
                    .height(50.dp),
                "Merge ${selectedItems.size}",
                bgColor = Color(0xFF383F4D),
                textColor = Color.White,
                onclick = {
                    renameDialogState.value = true
                }
            )
            Spacer(modifier = Modifier.height(22.dp))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sends the "merge_pages_show" analytics event on every `onCreate`, including when the
        // activity is recreated.
        App.firebaseEvent("merge_pages_show","文件选择—页面展示") { }
        setContent {
            val controller = rememberNavController()
            // "merge" is the start destination. The confirm and success screens (MergeNavGraph) are
            // pushed on top of it.
            NavHost(
                controller,
                "merge",
                modifier = Modifier.background(ColorPdf.homeBg),
                builder = MergeNavGraph(this@MergeActivity, controller)
            )
            // `Dialogs` shares the same `NavController` as the `NavHost`, so `nextStep` can
            // navigate to the success screen from the rename dialog's callback.
            Dialogs(controller)
        }
    }
}
