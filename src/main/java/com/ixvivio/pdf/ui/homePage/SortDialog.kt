/*
 * Shows a bottom sheet where the user picks how the home page file list is sorted: by last
 * modified, filename or file size, each in two directions. Row taps write straight into
 * mainViewModel.sortByMode, so every row's icon, subtitle and checkbox recompose from that one
 * shared value while the sheet is open. The sort itself runs only when OK calls sortMode with the
 * current mode. Cancel and dismissal just clear the dialog flag through showSortDialog(false).
 * SortByItem draws one row and reports taps on its direction toggle and its checkbox through two
 * separate callbacks.
 */
package com.ixvivio.pdf.ui.homePage

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixvivio.pdf.composeClick
import com.ixvivio.pdf.dialogs.MyButton
import com.ixvivio.pdf.ui.homePage.logic.MainViewModel
import com.ixvivio.pdf.ui.homePage.logic.SortByMode
import com.ixvivio.pdf.ui.theme.ColorPdf
import com.ixvivio.pdf.widgets.CoilAsyncImage
import com.ixvivio.pdf.widgets.MyCheckBox
import com.pdf.ai.scanner.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Each of the three rows owns a pair of SortByMode values. A row is checked when the current mode
 * is either value of its pair, and isDes is true only for the second value, which switches the row
 * to its alternate icon and subtitle.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SortByDialog(mainViewModel: MainViewModel) {
    // The sheet state is kept so the buttons can animate the sheet closed with hide() before the
    // dialog flag removes it from composition.
    val state = rememberModalBottomSheetState()
    // hide() is a suspend function, so the button handlers need this composition-bound scope to
    // launch it.
    val scope = rememberCoroutineScope()
    // Swiping down or tapping outside only clears the dialog flag; it does not call sortMode.
    ModalBottomSheet(
        onDismissRequest = {
            mainViewModel.showSortDialog(false)
        },
        modifier = Modifier,
        sheetState = state,
        shape = RoundedCornerShape(topStart = 10.dp, topEnd = 10.dp),
        containerColor = Color.White,
        dragHandle = {},
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(start = 16.dp, top = 23.dp, end = 20.dp, bottom = 15.dp),
            verticalArrangement = Arrangement.Top
        ) {
            Text(text = stringResource(id = R.string.sort_by), fontSize = 18.sp, fontWeight = FontWeight.Bold)
            // Example: with mode OLD_TO_NEW, check and isDes are both true, so the row shows the
            // old-to-new icon and text. With mode A_Z, tapping this row's toggle takes the else
            // branch and jumps straight to OLD_TO_NEW.
            SortByItem(
                icon = R.drawable.icon_sort_new_old,
                title = stringResource(id = R.string.last_modified),
                text = stringResource(id = R.string.new_to_old),
                desIcon = R.drawable.icon_sort_old_new,
                desText = stringResource(id = R.string.old_to_new),
                check = listOf(SortByMode.NEW_TO_OLD, SortByMode.OLD_TO_NEW).contains(mainViewModel.sortByMode.value),
                isDes = mainViewModel.sortByMode.value == SortByMode.OLD_TO_NEW,
                desClick = {
                    if (mainViewModel.sortByMode.value == SortByMode.OLD_TO_NEW) {
                        mainViewModel.sortByMode.value = SortByMode.NEW_TO_OLD
                    } else {
                        mainViewModel.sortByMode.value = SortByMode.OLD_TO_NEW
                    }
                }
            ) {
                // A checkbox tap always selects the first direction of the pair. If the row was on
                // OLD_TO_NEW, this resets it to NEW_TO_OLD rather than keeping the chosen
                // direction.
                mainViewModel.sortByMode.value = SortByMode.NEW_TO_OLD
            }

            // Same pattern for filename: A_Z is the default direction and Z_A is the alternate
            // that the toggle flips to.
            SortByItem(
                icon = R.drawable.icon_sort_a_z,
                title = stringResource(id = R.string.filename),
                text = stringResource(id = R.string.a_z),
                desIcon = R.drawable.icon_sort_z_a,
                desText = stringResource(id = R.string.z_a),
                check = listOf(SortByMode.A_Z, SortByMode.Z_A).contains(mainViewModel.sortByMode.value),
                isDes = mainViewModel.sortByMode.value == SortByMode.Z_A,
                desClick = {
                    if (mainViewModel.sortByMode.value == SortByMode.Z_A) {
                        mainViewModel.sortByMode.value = SortByMode.A_Z
                    } else {
                        mainViewModel.sortByMode.value = SortByMode.Z_A
                    }
                }
            ) {
                mainViewModel.sortByMode.value = SortByMode.A_Z
            }

            // Same pattern for size: LARGE_TO_SMALL is the default and SMALL_TO_LAGE, spelled as
            // the enum names it, is the alternate.
            SortByItem(
                icon = R.drawable.icon_sort_large_small,
                title = stringResource(id = R.string.file_size),
                text = stringResource(id = R.string.large_to_small),
                desIcon = R.drawable.icon_sort_small_large,
                desText = stringResource(id = R.string.small_to_large),
                check = listOf(SortByMode.LARGE_TO_SMALL, SortByMode.SMALL_TO_LAGE).contains(mainViewModel.sortByMode.value),
                isDes = mainViewModel.sortByMode.value == SortByMode.SMALL_TO_LAGE,
                desClick = {
                    if (mainViewModel.sortByMode.value == SortByMode.SMALL_TO_LAGE) {
                        mainViewModel.sortByMode.value = SortByMode.LARGE_TO_SMALL
                    } else {
                        mainViewModel.sortByMode.value = SortByMode.SMALL_TO_LAGE
                    }
                }
            ) {
                mainViewModel.sortByMode.value = SortByMode.LARGE_TO_SMALL
            }
            // SpaceBetween pushes the two fixed 160 dp buttons to opposite edges of the full-width
            // row.
            Row(
                modifier = Modifier
                    .padding(top = 25.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                MyButton(
                    modifier = Modifier.size(160.dp, 46.dp),
                    text = stringResource(id = R.string.cancel),
                    fontSize = 15.sp,
                    bgColor = Color.White,
                    textColor = Color.Black,
                    shape = RoundedCornerShape(8.dp),
                    borderStroke = BorderStroke(1.dp, Color(0xFFABACAD))
                ) {
                    // 关闭
                    scope.launch(Dispatchers.Main) {
                        // hide() suspends until the closing animation finishes, so the flag is
                        // cleared only after the sheet is out of view and not in the middle of the
                        // animation.
                        state.hide()
                        mainViewModel.showSortDialog(false)
                    }
                }
                MyButton(
                    modifier = Modifier.size(160.dp, 46.dp),
                    text = stringResource(id = R.string.ok),
                    fontSize = 15.sp,
                    bgColor = ColorPdf.OKBtn,
                    textColor = Color.White,
                    shape = RoundedCornerShape(8.dp),
                ) {
                    scope.launch(Dispatchers.Main) {
                        state.hide()
                        mainViewModel.showSortDialog(false)
                        // Sorting runs after the sheet is gone, using whichever mode the row taps
                        // last wrote.
                        mainViewModel.sortMode(mainViewModel.sortByMode.value)
                    }
                }
            }
        }
    }
}

/**
 * Draws one sort option. isDes swaps the leading icon and subtitle to their alternate versions,
 * while title stays fixed. check only drives the checkbox display; state changes happen entirely
 * in the caller's callbacks.
 */
@Composable
private fun SortByItem(
    icon: Any,
    title: String,
    text: String,
    desIcon: Any,
    desText: String,
    check: Boolean,
    isDes: Boolean = false,
    desClick: () -> Unit,
    click: () -> Unit
) {
    Row(
        modifier = Modifier
            .padding(top = 20.dp)
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The leading icon follows the current direction, so the same row shows a different
        // picture for each direction.
        CoilAsyncImage(modifier = Modifier.size(36.dp), model = if (isDes) desIcon else icon)
        Column(modifier = Modifier.padding(start = 16.dp)) {
            Text(text = title, fontSize = 15.sp, fontWeight = FontWeight.Bold)
            Text(
                text = if (isDes) desText else text,
                color = ColorPdf.gray,
                fontSize = 13.sp
            )
        }
        // The weighted spacer takes all the leftover width, pinning the toggle and checkbox to the
        // trailing edge.
        Spacer(Modifier.weight(1f))
        // This box is the tap target for flipping direction; it is separate from the checkbox
        // target so the two actions don't overlap.
        Box(
            modifier = Modifier
                .wrapContentSize()
                .composeClick { desClick.invoke() },
        ) {
            // The alternate-state toggle image marks that the row is in its second direction.
            if (isDes) {
                CoilAsyncImage(modifier = Modifier.size(22.dp), model = R.drawable.icon_des_ed)
            } else {
                CoilAsyncImage(modifier = Modifier.size(22.dp), model = R.drawable.icon_des)
            }
        }
        Spacer(modifier = Modifier.width(20.dp))
        // The click sits on this wrapper rather than on MyCheckBox, which receives only the
        // checked state.
        Box(
            modifier = Modifier
                .wrapContentSize()
                .composeClick { click.invoke() },
        ) {
            MyCheckBox(check)
        }
    }
}
