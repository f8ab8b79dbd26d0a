/*
 * Draws the home screen's three-tab bottom bar and writes each tab's window bounds into
 * caller-owned MutableState holders, so other code can read where the tabs sit. The selected tab
 * is held in index as 0, 1 or 2. The matching tab plays a one-shot Lottie animation from assets
 * with black text, while the others show a static drawable with the unselected colour. Because
 * index and the three rects are MutableState shared with the caller, each write recomposes this
 * bar and any other reader of those states.
 */
package com.ixvivio.pdf.ui.homePage

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieComposition
import com.ixvivio.pdf.composeClick
import com.ixvivio.pdf.widgets.CoilAsyncImage
import com.pdf.ai.scanner.R

/**
 * The constructor fixes which state holders the bar reads and writes; activity is passed only to
 * the click actions of the second and third tabs.
 */
class HomeScreenTabs(
    val allFilesTabRect: MutableState<Rect>,
    val index: MutableState<Int>,
    val recentTabRect: MutableState<Rect>,
    val toolsTabRect: MutableState<Rect>,
    val activity: MainActivity
) {
    /**
     * As an operator invoke, an instance is called like a composable function, e.g. tabs(scope),
     * so the state holders need not be repeated at each call site.
     */
    @Composable
    operator fun invoke(animatedVisibilityScope: AnimatedVisibilityScope) {
        // The outer Column stacks the tab row above the navigation-bar spacer.
        Column (verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // SpaceAround gives the three tab columns equal gaps, with half-size gaps at the row's
            // edges.
            Row(
                Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .background(Color.White)
                    .padding(vertical = 7.dp, horizontal = 0.dp),
                horizontalArrangement = Arrangement.SpaceAround,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // onGloballyPositioned runs after layout whenever the tab's global position may
                // have changed, so allFilesTabRect follows rotation or resizing; boundsInWindow is
                // in window coordinates, not relative to this row.
                Column(
                    Modifier
                        .onGloballyPositioned { layoutCoordinates: LayoutCoordinates ->
                            allFilesTabRect.value = layoutCoordinates.boundsInWindow()
                        }
                        .composeClick(onClick = { index.value = 0 }),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // Because the Lottie branch sits inside the if, it leaves the composition when
                    // another tab is selected and re-enters when this one is chosen, so the single
                    // iteration replays on each selection.
                    if (index.value == 0) {
                        // The composition loads asynchronously and is null at first, so the
                        // animated icon draws nothing until the asset has loaded.
                        val composition by rememberLottieComposition(LottieCompositionSpec.Asset("anim/icon_file.json"))
                        LottieAnimation(
                            composition = composition,
                            modifier = Modifier.size(30.dp),
                            iterations = 1,
                            contentScale = ContentScale.None
                        )
                    } else {
                        // Unselected tabs show a static drawable of the same 30 dp size, so the
                        // row's height does not change when the selection moves.
                        CoilAsyncImage(
                            Modifier.size(30.dp),
                            R.drawable.icon_home
                        )
                    }
                    Spacer(Modifier.width(4.dp))
                    // The colour and the icon both test index against this tab's number, so text
                    // and icon always switch together.
                    Text(
                        stringResource(R.string.all_files),
                        color = if (index.value == 0) Color.Black else Color(0xFF939395),
                        fontSize = 10.sp,
                    )
                }
                // Same pattern as the first tab, with index 1 and recentTabRect.
                Column(
                    Modifier
                        .onGloballyPositioned { layoutCoordinates: LayoutCoordinates ->
                            recentTabRect.value = layoutCoordinates.boundsInWindow()
                        }
                        .composeClick(onClick = RecentClickAction(index, activity)),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // Index 1 is tested here, matching the value the second tab's click action is
                    // given to work with.
                    if (index.value == 1) {
                        val composition by rememberLottieComposition(LottieCompositionSpec.Asset("anim/icon_recent.json"))
                        LottieAnimation(
                            composition = composition,
                            modifier = Modifier.size(30.dp),
                            iterations = 1,
                            contentScale = ContentScale.None
                        )
                    } else {
                        CoilAsyncImage(
                            Modifier.size(30.dp),
                            R.drawable.icon_recent
                        )
                    }
                    Spacer(Modifier.width(4.dp))
                    Text(
                        stringResource(R.string.recent),
                        color = if (index.value == 1) Color.Black else Color(0xFF939395),
                        fontSize = 10.sp,
                    )
                }
                // Same pattern again, with index 2 and toolsTabRect.
                Column(
                    Modifier
                        .onGloballyPositioned { layoutCoordinates: LayoutCoordinates ->
                            toolsTabRect.value = layoutCoordinates.boundsInWindow()
                        }
                        .composeClick(onClick = ToolsClickAction(index, activity)),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // Index 2 marks the tools tab as selected; any other value, including one
                    // outside 0 to 2, leaves all three tabs unselected.
                    if (index.value == 2) {
                        val composition by rememberLottieComposition(LottieCompositionSpec.Asset("anim/icon_ai.json"))
                        LottieAnimation(
                            composition = composition,
                            modifier = Modifier.size(30.dp),
                            iterations = 1,
                            contentScale = ContentScale.None
                        )
                    } else {
                        CoilAsyncImage(
                            Modifier.size(30.dp),
                            R.drawable.icon_tool
                        )
                    }
                    Spacer(Modifier.width(4.dp))
                    Text(stringResource(R.string.tools),
                        color = if (index.value == 2) Color.Black else Color(0xFF939395),
                        fontSize = 10.sp
                    )
                }
            }
            // navigationBarsPadding gives this spacer the height of the navigation bar inset, so
            // the white background reaches behind the system bar; with no inset the spacer has
            // zero height.
            Spacer(Modifier.fillMaxWidth().background(Color.White).navigationBarsPadding())
        }
    }

}
