/*
 * Builds the home page's recent-files screen. On every recomposition it rebuilds a PdfFile list
 * from the shared MainViewModel.recentSet and pdfList. It then shows either a scrolling list of
 * items or a looping empty-state animation, and logs an analytics event for whichever branch runs.
 * Tapping an item starts PreviewActivity with that PdfFile attached as an extra.
 */
package com.ixvivio.pdf.ui.homePage

import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import com.ixvivio.pdf.App
import com.ixvivio.pdf.base.BaseActivity
import com.ixvivio.pdf.ui.homePage.logic.MainViewModel
import com.ixvivio.pdf.ui.homePage.logic.PdfFile
import com.ixvivio.pdf.ui.previewPage.PreviewActivity
import com.ixvivio.pdf.widgets.AppIcon

@Composable
fun RecentScreen(modifier: Modifier, mainViewModel: MainViewModel) {
    val context = LocalContext.current
    // The cast assumes the hosting context is a BaseActivity; any other context throws
    // ClassCastException.
    val baseActivity = context as BaseActivity
    // The list survives recompositions but is cleared and refilled each time, so it always mirrors
    // the current recentSet and pdfList; being a plain list, changing it does not itself trigger
    // recomposition.
    val recentList = remember { mutableListOf<PdfFile>() }
    recentList.clear()
    // Match each recent file name against the loaded PDF list.
    for (recentName in MainViewModel.recentSet) {
        // Each recent entry keeps only the first pdfList match, and entries with no match are
        // skipped, so recentList follows recentSet order.
        val pdfFile = MainViewModel.pdfList.firstOrNull { f ->  f.fileName.equals(recentName)}
        pdfFile?.let { recentList.add(it) }
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .then(modifier)
            .statusBarsPadding(),
        verticalArrangement = Arrangement.Top
    ) {
        Spacer(Modifier.height(14.dp))

        Row(horizontalArrangement = Arrangement.Start) {
            Spacer(modifier = Modifier.width(5.dp))
            AppIcon()
        }
        Spacer(Modifier.height(20.dp))
        if(recentList.isNotEmpty()){
            // The event call sits in the composable body, so it fires on each recomposition of
            // this branch rather than once per visit.
            App.firebaseEvent("recent_show", "最近模块展示 with_content"){
                it.param("recent_show_type", "with_content")
            }

            // weight(1f) gives the list the Column height left over after the spacers and icon, so
            // it scrolls inside that space.
            LazyColumn(modifier = Modifier
                .padding(horizontal = 16.dp)
                .weight(1f)) {
                items(recentList.size) { index ->
                    val pdfFile = recentList[index]
                    PdfItemView(
                        Modifier,
                        pdfFile,
                        mainViewModel = mainViewModel
                    ) {
                        val intent = Intent(baseActivity, PreviewActivity::class.java)
                        // The extra key is "path" but its value is the whole PdfFile object, so
                        // the receiver must read it as that type.
                        intent.putExtra("path", pdfFile)
                        baseActivity.startActivity(intent)
                    }
                }
            }
        }else{
            // Uses the same event name as the content branch, so the two cases differ only by the
            // recent_show_type value.
            App.firebaseEvent("recent_show", "最近模块展示 mo content"){
                it.param("recent_show_type", "mo_content")
            }
            // Until the asset loads, emptyComposition is null and LottieAnimation draws nothing.
            val emptyComposition by rememberLottieComposition(LottieCompositionSpec.Asset("anim/empty.json"))
            // The animation loops forever and is drawn at its intrinsic size, offset 225dp below
            // the icon area.
            LottieAnimation(
                composition = emptyComposition,
                modifier = Modifier
                    .padding(top = 225.dp)
                    .fillMaxWidth(),
                iterations = LottieConstants.IterateForever,
                contentScale = ContentScale.None
            )
        }
    }
}
