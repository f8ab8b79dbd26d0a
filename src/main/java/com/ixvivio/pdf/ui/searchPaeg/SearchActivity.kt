/*
 * Renders a search screen that filters the shared PDF list by a typed substring and shows either
 * the matching files or a looping empty-state animation. Each text change from MyEditView scans
 * MainViewModel.pdfList, read through the class rather than the mainViewModel instance, and
 * replaces the contents of the remembered searchList. Because searchList is a snapshot state list,
 * that replacement recomposes the results area. The search field asks for focus shortly after the
 * screen appears, and gaining focus shows the keyboard. Tapping a result opens PreviewActivity.
 * When mainViewModel.selectState is on, each row also shows a pick indicator chosen by
 * showPickIcon.
 */
package com.ixvivio.pdf.ui.searchPaeg

import android.app.Activity
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import com.ixvivio.pdf.composeClick
import com.ixvivio.pdf.timestampToString
import com.ixvivio.pdf.ui.homePage.logic.MainViewModel
import com.ixvivio.pdf.ui.homePage.logic.PdfFile
import com.ixvivio.pdf.ui.homePage.logic.formatFileSize
import com.ixvivio.pdf.ui.previewPage.PreviewActivity
import com.ixvivio.pdf.ui.theme.ColorPdf
import com.ixvivio.pdf.widgets.CoilAsyncImage
import com.ixvivio.pdf.widgets.MyEditView
import com.pdf.ai.scanner.R
import kotlinx.coroutines.delay

@Composable
fun SearchScreenView(navController: NavHostController, mainViewModel: MainViewModel) {
    // Used by the outer column's click handler so that a tap outside the field drops focus from
    // it.
    val focusManager = LocalFocusManager.current
    // Kept with remember, so the results survive recomposition but start empty again whenever this
    // composable re-enters composition.
    val searchList = remember {
        mutableStateListOf<PdfFile>()
    }
    // Row clicks launch PreviewActivity from this context, which is used as an Activity.
    val context = LocalContext.current as Activity
    Column(modifier = Modifier
        .fillMaxSize()
        .composeClick {
            // Tapping anywhere in the column outside a child with its own click handler clears
            // focus, taking it away from the search field.
            focusManager.clearFocus()
        }, horizontalAlignment = Alignment.CenterHorizontally) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .statusBarsPadding()
                .padding(bottom = 11.dp)
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(end = 16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Back arrow: popping the navigation back stack leaves the search screen.
                CoilAsyncImage(
                    modifier = Modifier
                        .composeClick { navController.popBackStack() }
                        .padding(start = 18.dp, end = 15.dp)
                        .size(24.dp),
                    model = R.drawable.icon_arrow
                )

                val editValue = remember {
                    mutableStateOf("")
                }
                val focusRequester = remember {
                    FocusRequester()
                }
                val keyboardController = LocalSoftwareKeyboardController.current
                // Runs once when the screen enters composition. After a 100 ms delay it requests
                // focus, and the onFocusChanged listener below then shows the keyboard.
                LaunchedEffect(Unit) {
                    delay(100)
                    focusRequester.requestFocus()
                }
                MyEditView(
                    modifier = Modifier
                        .fillMaxWidth()
                        .focusRequester(focusRequester)
                        .onFocusChanged {
                            // keyboardController can be null, hence the safe call. The keyboard is
                            // only shown on gaining focus, never hidden here.
                            if (it.isFocused) {
                                keyboardController?.show()
                            }
                        }
                ) {
                    // Called with the field's full current text on every change.
                    editValue.value = it
                    // Empty text clears the results instead of filtering. Every name contains the
                    // empty string, so filtering on "" would list all files.
                    if (it.isNotEmpty()) {
                        val list = mutableListOf<PdfFile>()
                        // The match is a case-sensitive substring test on simpleName, kept in
                        // pdfList order. For example, "rep" matches "report" but not "Report".
                        for (pdfFile in MainViewModel.pdfList) {
                            if (pdfFile.simpleName.contains(it)) {
                                list.add(pdfFile)
                            }
                        }
                        // Matches are collected first and then swapped in with clear plus addAll,
                        // so the list only changes once the scan has finished.
                        searchList.clear()
                        searchList.addAll(list)
                    } else {
                        searchList.clear()
                    }
                }
            }
        }

        // The empty state covers both "nothing typed yet" and "no match". Both leave searchList
        // empty.
        if (searchList.isNotEmpty()) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.Top
            ) {
                // Header text is the in_all string formatted with the number of matches.
                Text(
                    text = stringResource(R.string.in_all, searchList.size),
                    modifier = Modifier.padding(start = 16.dp, top = 18.dp),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
                LazyColumn {
                    itemsIndexed(searchList) { index, item ->
                        Row(
                            modifier = Modifier
                                .padding(top = 16.dp)
                                .fillMaxWidth()
                                .height(80.dp)
                                .background(Color.White, RoundedCornerShape(8.dp))
                                .padding(start = 20.dp, end = 16.dp)
                                .composeClick {
                                    // The whole PdfFile goes into the intent under the key "path".
                                    // putExtra accepting it means PdfFile is Parcelable or
                                    // Serializable.
                                    val intent = Intent(context, PreviewActivity::class.java)
                                    intent.putExtra("path", item)
                                    context.startActivity(intent)
                                },
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Pick indicators appear only while the view model is in select state.
                            // The checked icon is used when showPickIcon returns true for this
                            // file, otherwise an empty ring.
                            if (mainViewModel.selectState) {
                                if (mainViewModel.showPickIcon(item)) {
                                    CoilAsyncImage(
                                        modifier = Modifier
                                            .padding(end = 11.dp)
                                            .size(22.dp),
                                        model = R.drawable.icon_checked
                                    )
                                } else {
                                    // A 50 dp corner radius on a 22 dp box exceeds half its side,
                                    // so the grey border draws as a full circle.
                                    Box(
                                        modifier = Modifier
                                            .padding(end = 11.dp)
                                            .size(22.dp)
                                            .border(2.dp, Color(0xFFADADAD), RoundedCornerShape(50.dp))
                                    )
                                }
                            }
                            CoilAsyncImage(
                                modifier = Modifier.size(
                                    width = 25.dp,
                                    height = 30.dp
                                ),
                                model = R.drawable.icon_pdf
                            )
                            Column(modifier = Modifier.padding(start = 12.dp)) {
                                Text(
                                    text = item.fileName,
                                    modifier = Modifier.padding(bottom = 8.dp),
                                    color = Color.Black,
                                    fontSize = 15.sp,
                                    maxLines = 1
                                )
                                // Subtitle joins the modification time, formatted as MM/dd/yyyy,
                                // and the formatted size with " - ".
                                Text(
                                    text = "${timestampToString(item.time, "MM/dd/yyyy")} - ${
                                        formatFileSize(
                                            item.size
                                        )
                                    }", color = ColorPdf.gray, fontSize = 13.sp
                                )
                            }
                            // The weighted spacer takes the remaining width, pushing the more icon
                            // to the row's end.
                            Spacer(modifier = Modifier.weight(1f))
                            // The more icon has no click handler of its own, so a tap on it
                            // reaches the row's click and opens the preview.
                            CoilAsyncImage(
                                modifier = Modifier
                                    .padding(end = 16.dp)
                                    .size(16.dp),
                                model = R.drawable.icon_more
                            )
                        }
                    }
                }
            }
        } else {
            // The animation is loaded from the app's assets at anim/empty.json and loops forever.
            // The composition value stays null until loading finishes, so nothing is drawn before
            // then.
            LottieAnimation(
                composition = rememberLottieComposition(
                    spec = LottieCompositionSpec.Asset("anim/empty.json")
                ).value,
                modifier = Modifier
                    .padding(top = 125.dp)
                    .fillMaxWidth(),
                iterations = LottieConstants.IterateForever,
                contentScale = ContentScale.None
            )

            // Shown under the animation whenever there are no results, including before anything
            // is typed.
            Text(
                text = stringResource(R.string.no_search_result),
                color = Color(0xFFB9B6B7),
                fontSize = 15.sp
            )
        }
    }
}
