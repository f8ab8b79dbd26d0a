/*
 * When invoked, this registers four navigation destinations on a NavGraphBuilder, keyed by the
 * routes home, search, not_permission and guider. The first three destinations each pass their
 * scope and back stack entry to a separate content object, which receives the activity and the nav
 * controller. The guider route is built inline as a three-page horizontal pager. Each page shows a
 * full-width image with a bottom-aligned column on top of it, holding a caption, position bars and
 * a button. The pager state and a coroutine scope are remembered for the destination and passed,
 * with the page index, to the handler that each button click builds.
 */
package com.ixvivio.pdf.ui.homePage

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import com.ixvivio.pdf.dialogs.MyButton
import com.ixvivio.pdf.widgets.CoilAsyncImage
import com.pdf.ai.scanner.R

/**
 * Implements the function type, so an instance can be passed wherever a function taking a
 * NavGraphBuilder is expected. It keeps no state beyond the activity and nav controller it was
 * built with.
 */
class HomeNavHostBuilder(
    private val activity: MainActivity,
    private val navController: NavHostController
) : (NavGraphBuilder) -> Unit {

    override fun invoke(navGraph: NavGraphBuilder) {

        navGraph.composable(route = "home") {
            // A fresh content object is constructed on every composition of this destination. It
            // is called at once with the AnimatedContentScope receiver and the back stack entry.
            HomeRouteContent(activity, navController)(this, it)
        }

        navGraph.composable(route = "search") {
            SearchRouteContent(navController, mainActivity = activity)(this, it)
        }

        navGraph.composable(route = "not_permission") {
            NotPermissionRouteContent(navController, mainActivity = activity)(this, it)
        }

        navGraph.composable(route = "guider") {
            // The count of 3 must match the three image branches, the three caption branches and
            // the three position bars below. Raising it alone would give extra pages with no
            // image, the last caption and no highlighted bar.
            val pagerState = rememberPagerState(pageCount = {
                3
            })
            // This scope is tied to this destination's composition, so coroutines launched through
            // it from a click are cancelled when the destination leaves composition.
            val coroutineScope = rememberCoroutineScope()
            HorizontalPager(state = pagerState, modifier = Modifier
                .fillMaxSize()
                .background(Color.White)) { page ->
                Box(modifier = Modifier.fillMaxSize()) {
                    // The image is emitted first so that the bottom-aligned column declared after
                    // it is drawn on top.
                    when (page) {
                        0 -> {
                            CoilAsyncImage(
                                modifier = Modifier.fillMaxWidth(),
                                model = R.drawable.guider1
                            )
                        }
                        1 -> {
                            CoilAsyncImage(
                                modifier = Modifier.fillMaxWidth(),
                                model = R.drawable.guider2
                            )
                        }
                        2 -> {
                            CoilAsyncImage(
                                modifier = Modifier.fillMaxWidth(),
                                model = R.drawable.guider3
                            )
                        }
                    }
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = 46.dp)
                            .align(Alignment.BottomCenter),
                        verticalArrangement = Arrangement.Top
                    ) {
                        // Each branch starts its own LaunchedEffect keyed on navController. The
                        // guideTextShow call therefore runs when that page's content enters
                        // composition, and again only if the controller changes or the page is
                        // composed anew, not on every recomposition. Page 2 is handled by the else
                        // branch.
                        val guiderText = when (page) {
                            0 -> {
                                LaunchedEffect(key1 = navController){
                                    guideTextShow1()
                                }
                                "PDF Reader, read all your documents"
                            }

                            1 -> {
                                LaunchedEffect(key1 = navController){
                                    guideTextShow2()
                                }
                                "A variety of powerful PDF processing"
                            }

                            else -> {
                                LaunchedEffect(key1 = navController){
                                    guideTextShow3()
                                }
                                "Quick preview helps you be one step ahead."
                            }
                        }

                        Text(
                            text = guiderText,
                            modifier = Modifier
                                .padding(horizontal = 20.dp)
                                .padding(bottom = 50.dp),
                            fontSize = 28.sp
                        )

                        // The row holds a 20dp lead, the three position bars, a weighted spacer
                        // that pushes the button to the right, and then a 30dp trailing gap.
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Spacer(modifier = Modifier.width(20.dp))
                            Row(horizontalArrangement = Arrangement.Start) {
                                // The bar for the current page is 18dp by 4dp in the dark color,
                                // and the others are 4dp by 4dp in grey. On page 1, for example,
                                // only the middle bar is widened and darkened.
                                Spacer(
                                    modifier = Modifier
                                        .size(
                                            if (page == 0) 18.dp else 4.dp,
                                            4.dp
                                        )
                                        .background(
                                            if (page == 0) Color(0xFF383F4D) else Color(0xFFABACAD),
                                            RoundedCornerShape(2.dp)
                                        ),
                                )
                                Spacer(modifier = Modifier.width(6.dp))
                                Spacer(
                                    modifier = Modifier
                                        .size(
                                            if (page == 1) 18.dp else 4.dp,
                                            4.dp
                                        )
                                        .background(
                                            if (page == 1) Color(0xFF383F4D) else Color(0xFFABACAD),
                                            RoundedCornerShape(2.dp)
                                        ),
                                )
                                Spacer(modifier = Modifier.width(6.dp))
                                Spacer(
                                    modifier = Modifier
                                        .size(
                                            if (page == 2) 18.dp else 4.dp,
                                            4.dp
                                        )
                                        .background(
                                            if (page == 2) Color(0xFF383F4D) else Color(0xFFABACAD),
                                            RoundedCornerShape(2.dp)
                                        ),
                                )
                            }

                            Spacer(modifier = Modifier.weight(1f))

                            // takeIf yields null unless the page index is 2, so the label reads
                            // Start on the last page and Next on pages 0 and 1.
                            MyButton(
                                modifier = Modifier.size(118.dp, 50.dp),
                                "Start".takeIf { page == 2 } ?: "Next",
                                bgColor = Color(0xFF383F4D),
                                fontColor = Color(0xFFFFFFFF)
                            ) {
                                // Each click builds a new handler from the current page, activity,
                                // nav controller, remembered scope and pager state, and calls it
                                // at once.
                                PagerPageClick(
                                    page,
                                    activity,
                                    navController,
                                    coroutineScope,
                                    pagerState
                                )()
                            }

                            Spacer(modifier = Modifier.width(30.dp))
                        }
                    }

                }
            }
        }
    }
}
