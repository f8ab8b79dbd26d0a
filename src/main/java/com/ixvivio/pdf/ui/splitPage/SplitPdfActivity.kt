/*
 * Runs a page-split flow for one PDF received in the "path" extra: a thumbnail grid for picking
 * pages, a screen that confirms the picks and performs the split, and a success screen for the new
 * file. onCreate closes at once when no file arrives; otherwise it starts loading thumbnails into
 * bitmapList and builds a navigation host whose route names must match the strings passed to
 * navigate. The screens share state held on the activity. selectIndex holds chosen positions in
 * bitmapList, which ResultScreen shows as 1-based page numbers and hands to PdfUtils.splitPdf.
 * resultPdf carries the split output from ResultScreen to SuccessScreen.
 */
package com.ixvivio.pdf.ui.splitPage

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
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
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.getValue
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
import com.ixvivio.pdf.composeClick
import com.ixvivio.pdf.ad.GlobalAdManager
import com.ixvivio.pdf.ad.ext.showFullscreen
import com.ixvivio.pdf.base.BaseActivity
import com.ixvivio.pdf.dialogs.MyButton
import com.ixvivio.pdf.network.Repository
import com.ixvivio.pdf.ui.homePage.logic.MainViewModel
import com.ixvivio.pdf.ui.homePage.logic.PdfFile
import com.ixvivio.pdf.ui.previewPage.PreviewActivity
import com.ixvivio.pdf.ui.theme.ColorPdf
import com.ixvivio.pdf.utils.PdfUtils
import com.ixvivio.pdf.widgets.CoilAsyncImage
import com.pdf.ai.scanner.R
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import java.io.File

class SplitPdfActivity : BaseActivity() {

    /**
     * Set once in onCreate from the intent; every screen reads it with !!, relying on onCreate
     * finishing early when it is null.
     */
    var pdfFile: PdfFile? = null
    /**
     * Zero-based positions into bitmapList, kept in the order they were added, which is not
     * necessarily ascending; as snapshot state it recomposes the counters, the page label and the
     * split button text when it changes.
     */
    val selectIndex = mutableStateListOf<Int>()
    /**
     * Written by the split button only when PdfUtils.splitPdf returns a file; it must be set
     * before navigating to "split_success" because SuccessScreen draws nothing while it is null.
     */
    private var resultPdf: File? = null

    /**
     * Stays empty until the thumbnail load in onCreate finishes, then fills in a single addAll;
     * SplitScreen shows a spinner while it is empty.
     */
    private val bitmapList = mutableStateListOf<Bitmap>()

    @Composable
    fun ResultScreen(controller: NavHostController) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White)
                .statusBarsPadding()
                .navigationBarsPadding(),
            verticalArrangement = Arrangement.Top
        ) {
            Row(
                Modifier
                    .fillMaxWidth()
                    .height(44.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                CoilAsyncImage(
                    model = R.drawable.icon_arrow,
                    modifier = Modifier
                        .composeClick {
                            // Goes through the activity's back dispatch, so the navigation host's
                            // back handling runs just as for a system back press.
                            onBackPressed()
                        }
                        .padding(horizontal = 16.dp)
                        .size(24.dp)
                )
                Text(
                    text = stringResource(R.string.select_file),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold
                )
            }

            Row(
                Modifier
                    .padding(horizontal = 16.dp)
                    .fillMaxWidth()
                    .height(80.dp)
                    .background(Color.White, RoundedCornerShape(8.dp))
                    .padding(18.dp)
            ) {
                CoilAsyncImage(
                    model = R.drawable.icon_pdf,
                    modifier = Modifier.size(28.dp, 31.dp),
                )
                Spacer(Modifier.width(12.dp))
                Column(verticalArrangement = Arrangement.Top) {

                    Text(
                        text = pdfFile!!.fileName,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold,
                        maxLines = 1,
                    )
                    Spacer(Modifier.height(6.dp))
                    // Lists the picks in selectIndex order as 1-based numbers with a trailing
                    // comma, so [2, 0] reads "Page: 3,1,".
                    val builder = StringBuilder()
                    selectIndex.forEach {
                        builder.append(it + 1).append(",")
                    }
                    Text(
                        text = "Page: $builder",
                        fontSize = 13.sp,
                        color = Color(0xFFB9B6B7),
                        maxLines = 1
                    )

                    Spacer(modifier = Modifier.width(30.dp))
                }
            }

            // The weighted spacer takes all leftover height, pinning the split button near the
            // bottom edge.
            Spacer(Modifier.weight(1f))
            // Split button
            MyButton(
                modifier = Modifier
                    .padding(horizontal = 40.dp)
                    .fillMaxWidth()
                    .height(50.dp),
                text = "Split ${selectIndex.size}",
                bgColor = Color(0xFF383F4D),
                textColor = Color.White
            ) {
                // The split runs inside the click handler, so the UI waits until PdfUtils.splitPdf
                // returns.
                resultPdf =
                    PdfUtils.splitPdf(pdfFile!!.file, selectIndex, this@SplitPdfActivity)
                // The local copy lets the compiler smart-cast the mutable field to non-null for
                // the block below.
                val resultPdf = resultPdf
                if(resultPdf != null) {
                    // Wrapping the output as a PdfFile and adding it to MainViewModel.pdfList
                    // lists it alongside the other files before the success screen opens. A null
                    // result adds nothing and leaves the user on this screen.
                    val element = PdfFile(
                        PdfUtils.getFileNameWithoutExtension(resultPdf.name),
                        resultPdf.name,
                        resultPdf.path,
                        resultPdf.length(),
                        resultPdf.lastModified(),
                        resultPdf
                    )
                    MainViewModel.pdfList.add(element)
                    controller.navigate("split_success")
                }
            }

            Spacer(Modifier.height(22.dp))
        }
    }


    @Composable
    fun SplitScreen(controller: NavHostController) {
        // Registered with enabled set to false, so this handler takes no back presses. When
        // enabled, it shows the "i_split_back" interstitial before finishing if the remote config
        // flag is on, and otherwise finishes straight away.
        BackHandler(false) {
            if (Repository.config.i_split_back) {
                GlobalAdManager.loadIntAd(this, "finish").use()
                    .showFullscreen(this, "i_split_back") {
                        finish()
                    }
            } else {
                finish()
            }
        }
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White)
                .statusBarsPadding(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(
                Modifier
                    .fillMaxWidth()
                    .height(44.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                CoilAsyncImage(
                    model = R.drawable.icon_arrow,
                    modifier = Modifier
                        .composeClick {
                            // Unlike ResultScreen this calls the dispatcher directly; both reach
                            // the same back-press callbacks.
                            onBackPressedDispatcher.onBackPressed()
                        }
                        .padding(horizontal = 16.dp)
                        .size(24.dp)
                )
                Text(
                    text = "${selectIndex.size} items selected",
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold
                )

                Spacer(Modifier.weight(1f))
                Text(
                    text = stringResource(R.string.confirm),
                    modifier = Modifier.composeClick {
                        // An empty selection must not advance: SuccessScreen reads
                        // selectIndex.first(), which throws on an empty list, and the split would
                        // receive no pages.
                        if (selectIndex.isEmpty()) {
                            return@composeClick
                        }
                        controller.navigate("split_result")
                    },
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
                Spacer(modifier = Modifier.width(16.dp))
            }

            // The spacers on both sides share the free height equally, centring the spinner until
            // thumbnails arrive.
            if (bitmapList.isEmpty()) {
                Spacer(Modifier.weight(1f))
                CircularProgressIndicator(
                    modifier = Modifier.size(40.dp),
                    color = Color.Red
                )
                Spacer(Modifier.weight(1f))

            } else {

                LazyVerticalGrid(
                    columns = GridCells.Fixed(3),
                    modifier = Modifier.fillMaxWidth(),
                    contentPadding = PaddingValues(11.dp),
                    verticalArrangement = Arrangement.spacedBy(9.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Grid cells are keyed by position, and that position is the value stored in
                    // selectIndex.
                    itemsIndexed(bitmapList) { index, _ ->
                        SplitItemContent(bitmapList, this@SplitPdfActivity)(this, index)
                    }
                }
            }
        }
    }

    @Composable
    fun SuccessScreen() {
        // Copied once per composition so the null check below smart-casts for the rest of the
        // screen.
        val resultPdf = resultPdf
        if(resultPdf == null) return
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White)
        ) {
            CoilAsyncImage(
                model = R.drawable.bg_top_1,
                modifier = Modifier.fillMaxWidth()
            )

            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Spacer(Modifier.height(60.dp))
                val composition by rememberLottieComposition(
                    LottieCompositionSpec.Asset("anim/success.json")
                )
                LottieAnimation(
                    composition = composition,
                    modifier = Modifier.fillMaxWidth(),
                    contentScale = ContentScale.None
                )
                Text(
                    text = stringResource(R.string.split_successfully),
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold
                )
                Spacer(Modifier.height(44.dp))
                Column(
                    modifier = Modifier
                        .padding(horizontal = 43.dp)
                        .fillMaxWidth()
                        .background(Color(0xFFF4F5F7), RoundedCornerShape(8.dp))
                        .padding(horizontal = 25.dp)
                        .padding(top = 43.dp, bottom = 31.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The preview is the first entry in selection order, not the lowest page:
                    // picking positions 4 then 1 shows bitmapList[4].
                    CoilAsyncImage(
                        model = bitmapList[selectIndex.first()],
                        modifier = Modifier
                            .size(107.dp, 144.dp)
                            .background(Color.White),
                        contentScale = ContentScale.FillHeight
                    )

                    Spacer(Modifier.height(30.dp))

                    Text(resultPdf.name, fontSize = 15.sp, fontWeight = FontWeight.Bold)

                    Spacer(modifier = Modifier.height(8.dp))
                    Text(
                        text = resultPdf.path,
                        fontSize = 13.sp,
                        color = Color(0xFFB9B6B7),
                        textAlign = TextAlign.Center
                    )
                }

                Spacer(modifier = Modifier.height(32.dp))

                MyButton(
                    modifier = Modifier
                        .padding(horizontal = 43.dp)
                        .fillMaxWidth()
                        .height(50.dp),
                    text = stringResource(R.string.open),
                    bgColor = ColorPdf.OKBtn,
                    textColor = Color.White

                ) {
                    // finish only schedules this activity's close, so the following startActivity
                    // still runs and the preview replaces this screen instead of stacking on it.
                    finish()
                    startActivity(
                        Intent(
                            this@SplitPdfActivity,
                            PreviewActivity::class.java
                        ).apply {
                            // The extra comes from MainViewModel.getPdfFile with the new file
                            // rather than the PdfFile built in ResultScreen.
                            putExtra("path", MainViewModel.getPdfFile(resultPdf))
                        }
                    )
                }

                Spacer(modifier = Modifier.height(12.dp))

                MyButton(
                    modifier = Modifier
                        .padding(horizontal = 43.dp)
                        .fillMaxWidth()
                        .height(50.dp),
                    text = stringResource(R.string.close),
                    bgColor = Color.White,
                    textColor = Color.Black,
                    borderStroke = BorderStroke(1.dp, color = Color(0xFFABACAD))
                ) {
                    finish()
                }
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing or wrongly typed extra leaves pdfFile null and triggers the early finish
        // below.
        pdfFile = intent.getParcelableExtra("path")
        // Without a file the screen closes before the loader and setContent, which read pdfFile
        // with !!.
        if (pdfFile == null) {
            finish()
            return
        }

        // lifecycleScope runs on the main dispatcher, so the addAll below changes Compose state on
        // the UI thread, and the coroutine is cancelled with the activity.
        lifecycleScope.launch {
            // async followed straight away by await in the same launch is the same as calling
            // ThumbnailListLoader directly; the list is published to bitmapList in one addAll, so the
            // grid swaps from the spinner to all thumbnails at once.
            val list = async { ThumbnailListLoader(this@SplitPdfActivity)(this) }.await()
            // A single addAll makes the grid switch from spinner to thumbnails in one
            // recomposition.
            bitmapList.addAll(list)
        }

        setContent {
            val controller = rememberNavController()
            // Starts at "split"; the other two routes are reached only through the navigate calls
            // in the screens, and back presses pop toward "split".
            NavHost(
                navController = controller,
                startDestination = "split",
                modifier = Modifier.background(ColorPdf.homeBg)
            ) {
                // This route uses SplitScreenRoute with the activity passed in, so it reads and
                // updates the same selectIndex and bitmapList as the other routes.
                composable("split") { SplitScreenRoute(controller, this@SplitPdfActivity)(this, it) }
                composable("split_result") { ResultScreen(controller) }
                composable("split_success") { SuccessScreen() }
            }
        }
    }
}
