/*
 * Builds the home screen's file list in Compose: a demo PDF slot pinned at the top of a lazy list,
 * followed by the PDFs in MainViewModel._pdfList, with ad slots, a search entry and a bottom
 * action bar for multi-select. The list's scroll position drives one boolean state that both the
 * ad column and the search row read, so both fade out together once the list scrolls away from the
 * top. Tapping an item in select mode hands it to the view model's picking logic. Otherwise the
 * tap records the file name in recentSet, logs an analytics event and opens PreviewActivity with
 * the PDF under the "path" extra. The delete and share buttons act on the view model's picked
 * items, and the demo item reports its on-screen bounds through demoPdfRect.
 */
package com.ixvivio.pdf.ui.homePage

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.ixvivio.pdf.App
import com.ixvivio.pdf.composeClick
import com.ixvivio.pdf.ad.GlobalAdManager
import com.ixvivio.pdf.ad.ext.showFullscreen
import com.ixvivio.pdf.base.BaseActivity
import com.ixvivio.pdf.network.Repository
import com.ixvivio.pdf.ui.homePage.logic.MainViewModel
import com.ixvivio.pdf.ui.previewPage.PreviewActivity
import com.ixvivio.pdf.ui.theme.ColorPdf
import com.ixvivio.pdf.utils.PdfUtils
import com.ixvivio.pdf.widgets.CoilAsyncImage
import com.pdf.ai.scanner.R
import android.content.Intent

/**
 * Intent extra key used by both the demo-item and list-item taps, so PreviewActivity receives the
 * PDF under one name from either path.
 */
private const val PDF_KEY = "path"

/**
 * demoPdfRect is overwritten with the demo item's bounds in root coordinates every time that item
 * is laid out, which lets the caller locate it on screen.
 */
@Composable
fun AllFileScreen(
    navController: NavHostController,
    mainViewModel: MainViewModel,
    modifier: Modifier,
    demoPdfRect: MutableState<Rect>
) {
    val listState = rememberLazyListState()
    // the search bar is only shown while the list is scrolled to the top
    val visSearchBar = remember { mutableStateOf(true) }
    // Keyed on listState, so the collector starts once and restarts only if a different list state
    // object is supplied.
    LaunchedEffect(listState) {
        snapshotFlow { listState.firstVisibleItemIndex }.collect {
            // Index 0 is always the demo slot, even when App.demoPdf is null, because that item is
            // emitted unconditionally. Scrolling until the first list PDF (index 1) is topmost
            // hides the bar.
            visSearchBar.value = it <= 0
        }
    }
    // The cast requires the hosting activity to be a BaseActivity. Both the interstitial call and
    // every startActivity below use this reference.
    val ctx = LocalContext.current as BaseActivity
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        // Drawn first inside the Box, so the full-size Column that follows is layered above this
        // ad column.
        AnimatedVisibility(
            visible = visSearchBar.value,
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            Column {
                NativeAdView(
                    GlobalAdManager.adNativeLoader,
                    adId = "home_native",
                    modifier = Modifier.padding(top = 4.dp),
                ) { baseAdViewLayoutRes(it) }
                GoogleBannerAd(globalAdId = "banner")
            }
        }
        // A click handled on the column itself turns select mode off when it is on. Outside select
        // mode it does nothing.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .composeClick { if (mainViewModel.selectState) mainViewModel.onTouchSelectState(false) },
            verticalArrangement = Arrangement.Top
        ) {
            TopBarView(mainViewModel, visSearchBar.value, navController)
            // The search entry shows only when the list is at the top and select mode is off.
            // Either condition changing animates it out.
            AnimatedVisibility(visible = !mainViewModel.selectState && visSearchBar.value) {
                Row(
                    modifier = Modifier
                        .animateEnterExit()
                        .composeClick { navController.navigate("search") }
                        .padding(horizontal = 16.dp)
                        .padding(top = 14.dp)
                        .padding(bottom = 5.dp)
                        .fillMaxWidth()
                        .height(52.dp)
                        .graphicsLayer {
                            // The shadow comes from the graphics layer, and the white rounded
                            // background is applied after it, so the card sits on top of the
                            // shadow.
                            shadowElevation = 8.dp.toPx()
                        }
                        .background(
                            Color.White,
                            shape = RoundedCornerShape(8.dp)
                        ),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    CoilAsyncImage(
                        Modifier
                            .padding(start = 24.dp)
                            .size(15.dp), R.drawable.icon_search_small
                    )
                    Text(
                        modifier = Modifier.padding(start = 18.dp),
                        text = stringResource(id = R.string.search),
                        color = ColorPdf.gray,
                        fontSize = 15.sp
                    )
                }
            }
            Spacer(modifier = Modifier.height(15.dp))
            LazyColumn(
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .weight(1f),
                state = listState
            ) {
                // This item exists even when App.demoPdf is null. In that case it is empty, but it
                // still occupies index 0 of the list.
                item {
                    App.demoPdf?.let { pdf ->
                        PdfItemView(Modifier.onGloballyPositioned { demoPdfRect.value = it.boundsInRoot() }, pdf, mainViewModel) {
                            // In select mode the demo item ignores taps entirely, so it can never
                            // be added to the picked items the way list PDFs are.
                            if (mainViewModel.selectState) return@PdfItemView
                            MainViewModel.recentSet.add(pdf.fileName)
                            App.firebaseEvent("enter_home_click", "主页点击 pdf") {
                                it.param("reject_action", "pdf")
                            }
                            // A remote config flag decides whether an interstitial for "i_preview"
                            // is shown first. In that branch, PreviewActivity is started from the
                            // showFullscreen callback rather than directly.
                            if (Repository.config.i_preview) {
                                GlobalAdManager.loadIntAd(ctx, "finish").use().showFullscreen(ctx, "i_preview") {
                                    Intent(ctx, PreviewActivity::class.java).apply {
                                        putExtra(PDF_KEY, App.demoPdf)
                                        ctx.startActivity(this)
                                    }
                                }
                            } else {
                                Intent(ctx, PreviewActivity::class.java).apply {
                                    putExtra(PDF_KEY, App.demoPdf)
                                    ctx.startActivity(this)
                                }
                            }
                        }
                    }
                }

                // No keys are given, so Compose tracks these items by position. The index
                // parameter is unused.
                itemsIndexed(MainViewModel._pdfList) { _, pdf ->
                    PdfItemView(Modifier.onGloballyPositioned { }, pdf, mainViewModel) {
                        // In select mode the tap only passes the PDF to pickInItems; no navigation
                        // or analytics happen.
                        if (mainViewModel.selectState) mainViewModel.pickInItems(pdf)
                        else {
                            MainViewModel.recentSet.add(pdf.fileName)
                            App.firebaseEvent("enter_home_click", "主页点击 pdf") {
                                it.param("reject_action", "pdf")
                            }
                            // List items always open the preview directly, with no interstitial
                            // check, unlike the demo item above.
                            Intent(ctx, PreviewActivity::class.java).apply {
                                putExtra(PDF_KEY, pdf)
                                ctx.startActivity(this)
                            }
                        }
                    }
                }
            }

            // Because the LazyColumn takes weight(1f), this bar takes the remaining space at the
            // bottom, and navigationBarsPadding keeps its buttons clear of the system navigation
            // bar.
            AnimatedVisibility(visible = mainViewModel.selectState) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color.White)
                        .padding(horizontal = 20.dp)
                        .padding(vertical = 12.dp)
                        .navigationBarsPadding()
                ) {
                    Row(modifier = Modifier
                        .composeClick {
                            // The delete request is issued before select mode is switched off, and
                            // both happen within the same click.
                            mainViewModel.deletePdfFiles()
                            mainViewModel.onTouchSelectState(false)
                        }
                        .weight(1f)
                        .height(46.dp)
                        .background(
                            ColorPdf.cancel,
                            shape = RoundedCornerShape(8.dp)
                        ),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Center
                    ) {
                        CoilAsyncImage(modifier = Modifier.size(16.dp), model = R.drawable.icon_delete)
                        Text(
                            text = stringResource(R.string.delete),
                            modifier = Modifier.padding(start = 11.dp),
                            fontSize = 15.sp
                        )
                    }
                    // The two buttons have equal weight, so they split the row width evenly around
                    // this 15dp gap.
                    Spacer(modifier = Modifier.width(15.dp))
                    Row(
                        modifier = Modifier
                            .composeClick {
                                // Sharing leaves select mode on, unlike delete, so the same picked
                                // files stay selected afterwards.
                                PdfUtils.shareFiles(ctx, mainViewModel.pickItems)
                            }
                            .weight(1f)
                            .height(46.dp)
                            .background(
                                ColorPdf.cancel,
                                shape = RoundedCornerShape(8.dp)
                            ),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Center
                    ) {
                        CoilAsyncImage(modifier = Modifier.size(16.dp), model = R.drawable.icon_share)
                        Text(
                            text = stringResource(R.string.share),
                            modifier = Modifier.padding(start = 11.dp),
                            fontSize = 15.sp
                        )
                    }
                }
            }
        }
    }
}
