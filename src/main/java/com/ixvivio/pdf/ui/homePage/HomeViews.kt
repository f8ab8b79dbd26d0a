/*
 * Draws the home screen's pieces: a card for one PDF entry and the top app bar. Both read and
 * write state on one shared MainViewModel. The bar's Multiple button calls
 * onTouchSelectState(true). While selectState is set, each card shows a checkbox driven by
 * showPickIcon, and the bar swaps its action icons for an "All" toggle that calls pickAllItems. A
 * card's More icon stores its item in pickPdf and then sets moreDialog to true, and the dialog
 * itself is left to whoever observes those fields. Each icon click logs an "enter_home_click"
 * analytics event, tagged through "reject_action", before it acts.
 */
package com.ixvivio.pdf.ui.homePage

import android.content.Intent

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColor
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.updateTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController

import com.ixvivio.pdf.App
import com.ixvivio.pdf.base.BaseActivity
import com.ixvivio.pdf.composeClick
import com.ixvivio.pdf.timestampToString
import com.ixvivio.pdf.ui.homePage.logic.MainViewModel
import com.ixvivio.pdf.ui.homePage.logic.PdfFile
import com.ixvivio.pdf.ui.homePage.logic.formatFileSize
import com.ixvivio.pdf.ui.settingPage.SettingActivity
import com.ixvivio.pdf.ui.theme.ColorPdf
import com.ixvivio.pdf.widgets.AppIcon
import com.ixvivio.pdf.widgets.CoilAsyncImage
import com.ixvivio.pdf.widgets.MyCheckBox
import com.pdf.ai.scanner.R

@Composable
fun PdfItemView(
    modifier: Modifier = Modifier,
    item: PdfFile,
    mainViewModel: MainViewModel,
    onTap: (PdfFile) -> Unit
) {
    // The scale starts at 0.9 so each card pops in slightly shrunk, and remember keeps the same
    // Animatable across recompositions so the scale is not reset.
    val scale = remember { Animatable(0.9f) }

    // The Unit key runs this once, when the card enters composition: the scale goes from 0.9 to
    // 1.0 over 300 ms and does not replay on later recompositions.
    LaunchedEffect(Unit) {
        scale.animateTo(1f, tween(300, easing = FastOutLinearInEasing))
    }

    // The outer Column gets a fresh Modifier and the caller's modifier goes to the Row, so caller
    // modifiers shape the card but not the 20 dp gap below it.
    Column(modifier = Modifier.fillMaxWidth()) {
        // graphicsLayer scales only at draw time, so during the pop-in the card keeps its full 80
        // dp layout and neighbouring cards do not shift. The whole card reports taps through
        // onTap.
        Row(
            modifier = modifier
                .graphicsLayer {
                    scaleX = scale.value
                    scaleY = scale.value
                }
                .fillMaxWidth()
                .height(80.dp)
                .background(Color.White, shape = RoundedCornerShape(8.dp))
                .padding(start = 20.dp, end = 16.dp)
                .composeClick { onTap(item) },
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The checkbox and its 11 dp gap appear only in selection mode, which pushes the PDF
            // icon and text to the right.
            if (mainViewModel.selectState) {
                MyCheckBox(mainViewModel.showPickIcon(item))
                Spacer(modifier = Modifier.width(11.dp))
            }
            CoilAsyncImage(
                modifier = Modifier.size(width = 25.dp, height = 30.dp),
                model = R.drawable.icon_pdf,
                contentScale = ContentScale.FillWidth
            )
            Column(
                modifier = Modifier
                    .padding(start = 12.dp)
            ) {
                // Holding the name to 80% of the column's available width, on one line with an
                // ellipsis, keeps long names from running into the More icon.
                Text(
                    text = item.fileName,
                    modifier = Modifier
                        .fillMaxWidth(0.8f)
                        .padding(end = 8.dp),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    color = Color.Black,
                    fontSize = 15.sp
                )
                // The second line joins the file's timestamp, formatted with the MM/dd/yyyy
                // pattern, and its size from formatFileSize, with " - " between them.
                Text(
                    text = "${item.time.timestampToString("MM/dd/yyyy")} - ${formatFileSize(item.size)}",
                    fontSize = 13.sp,
                    color = ColorPdf.gray
                )

            }

            // This weighted spacer takes all the leftover width, which pins the More icon to the
            // card's right edge.
            Spacer(modifier = Modifier.weight(1f))

            // An item whose name is exactly "demo.pdf" gets no More icon, so its more dialog
            // cannot be opened from this card.
            if (item.fileName != "demo.pdf") {
                CoilAsyncImage(
                    modifier = Modifier
                        .composeClick {
                            App.firebaseEvent("enter_home_click", "主页点击 More") {
                                it.param("reject_action", "More")
                            }
                            // pickPdf is set before moreDialog turns true, so whatever reacts to
                            // the flag already finds the chosen item in place.
                            mainViewModel.pickPdf = item
                            mainViewModel.moreDialog.value = true
                        }
                        .padding(end = 16.dp)
                        .size(16.dp),
                    model = R.drawable.icon_more
                )
            }
        }

        // This gap is part of each card, so a list of these cards is spaced 20 dp apart without
        // any spacing of its own.
        Spacer(modifier = Modifier.height(20.dp))
    }
}

@Composable
fun TopBarView(
    mainViewModel: MainViewModel,
    transparent: Boolean,
    controller: NavHostController? = null,
) {
    // The cast throws if this bar is hosted by any activity that is not a BaseActivity.
    val context = LocalContext.current as BaseActivity
    // One transition keyed on transparent drives the background color, so flipping the flag
    // mid-animation retargets it instead of jumping.
    val transition = updateTransition(targetState = transparent, label = "ColorTransition")

    // When transparent is true the bar fades to transparent, and when false to red, over 1000 ms.
    val color by transition.animateColor(
        transitionSpec = { tween(1000) },
        label = "AnimatedColor"
    ) { if (it) Color.Transparent else Color(0xFFD73A3A) }
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(color)
            .padding(bottom = 10.dp)
    ) {
        Row(
            modifier = Modifier
                .statusBarsPadding()
                .fillMaxWidth()
                .height(44.dp)
                .padding(start = 5.dp, end = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The dark logo goes on the transparent bar and the white logo on the red bar.
            AppIcon(if (transparent) R.drawable.app_name else R.drawable.app_name_white)
            Spacer(modifier = Modifier.weight(1f))
            // Selection mode replaces every action icon with the "All" toggle.
            if (mainViewModel.selectState) {
                // Both the pill and its checkbox call pickAllItems, so a tap anywhere on the
                // toggle acts the same way.
                Row(
                    modifier = Modifier
                        .composeClick { mainViewModel.pickAllItems() }
                        .height(36.dp)
                        .background(Color.White, shape = RoundedCornerShape(8.dp))
                        .padding(start = 21.dp, end = 8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(text = "All")
                    // The checkbox shows checked only when the picked count matches the file
                    // count: with 5 PDFs and 5 picked it is checked, and with 4 picked it is not.
                    MyCheckBox(
                        modifier = Modifier.composeClick { mainViewModel.pickAllItems() },
                        checked = MainViewModel.pdfList.size == mainViewModel.pickItems.size
                    )
                }

            } else {
                // The search icon is shown only on the red bar, fading in and out as transparent
                // flips.
                AnimatedVisibility(visible = !transparent, enter = fadeIn(), exit = fadeOut()) {
                    CoilAsyncImage(
                        modifier = Modifier
                            .padding(end = 12.dp)
                            .size(36.dp)
                            .composeClick {
                                App.firebaseEvent("enter_home_click", "主页点击 query") {
                                    it.param("reject_action", "query")
                                }
                                // When no controller is passed, the click still logs its event but
                                // does not navigate.
                                controller?.navigate("search")
                            },
                        model = R.drawable.icon_search_top
                    )

                }

                CoilAsyncImage(
                    modifier = Modifier
                        .size(36.dp)
                        .composeClick {
                            App.firebaseEvent("enter_home_click", "主页点击 Sort") {
                                it.param("reject_action", "Sort")
                            }
                            // This only asks the view model to show the sort dialog; the sorting
                            // itself happens elsewhere.
                            mainViewModel.showSortDialog(true)
                        },
                    model = R.drawable.icon_sort
                )

                CoilAsyncImage(
                    modifier = Modifier
                        .composeClick {
                            App.firebaseEvent("enter_home_click", "主页点击 Settings") {
                                it.param("reject_action", "Settings")
                            }
                            // SettingActivity is started from the host activity taken from
                            // LocalContext above.
                            context.startActivity(
                                Intent(context, SettingActivity::class.java)
                            )
                        }
                        .padding(horizontal = 12.dp)
                        .size(36.dp),
                    model = R.drawable.icon_setting,
                )

                CoilAsyncImage(
                    modifier = Modifier
                        .size(36.dp)
                        .composeClick {
                            App.firebaseEvent("enter_home_click", "主页点击 Multiple") {
                                it.param("reject_action", "Multiple")
                            }
                            // Entering selection mode here also switches this bar to the "All"
                            // toggle on the next recomposition, since both read selectState.
                            mainViewModel.onTouchSelectState(true)
                        },
                    model = R.drawable.icon_select,
                )
            }
        }

    }
}
