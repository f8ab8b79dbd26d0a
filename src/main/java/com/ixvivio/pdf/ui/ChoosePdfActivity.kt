/*
 * Lets the user pick one PDF from the shared MainViewModel.pdfList and sends that entry to a
 * reader, translator or splitter screen, chosen by the "type" extra. onCreate reads the type and
 * closes at once when the list is empty, so the composable can rely on at least one item existing.
 * The screen holds the selection in one remembered state that starts on the first entry. Tapping a
 * row replaces that selection, which redraws every checkbox. Confirm forwards the selected entry
 * under the "path" extra and then leaves this screen.
 */
package com.ixvivio.pdf.ui

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixvivio.pdf.App
import com.ixvivio.pdf.base.BaseActivity
import com.ixvivio.pdf.composeClick
import com.ixvivio.pdf.timestampToString
import com.ixvivio.pdf.ui.homePage.logic.MainViewModel
import com.ixvivio.pdf.ui.homePage.logic.formatFileSize
import com.ixvivio.pdf.ui.readPage.ReadActivity
import com.ixvivio.pdf.ui.splitPage.SplitPdfActivity
import com.ixvivio.pdf.ui.theme.ColorPdf
import com.ixvivio.pdf.ui.translatePage.TranslateActivity
import com.ixvivio.pdf.widgets.CoilAsyncImage
import com.ixvivio.pdf.widgets.MyCheckBox
import com.pdf.ai.scanner.R
import toast.ToastHelper

class ChoosePdfActivity : BaseActivity() {

    /**
     * Set once in onCreate and empty when the extra is missing. Only "read", "translate" and
     * "split" start another screen. With any other value, Confirm just closes this one.
     */
    private var type = ""

    @Composable
    private fun ChoosePdfScreen() {
        // first() would throw on an empty list; the early return in onCreate stops composition
        // from ever starting in that case. remember keeps the chosen entry across recompositions,
        // so a tap on a row survives the redraw it causes.
        val currentPdf = remember { mutableStateOf(MainViewModel.pdfList.first()) }
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(ColorPdf.homeBg)
                .statusBarsPadding()
                .navigationBarsPadding(),
            verticalArrangement = Arrangement.Top
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(44.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                CoilAsyncImage(
                    modifier = Modifier
                        .composeClick { finish() }
                        .padding(horizontal = 16.dp)
                        .size(24.dp),
                    model = R.drawable.icon_arrow
                )
                Text(
                    text = stringResource(R.string.items_selected),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold
                )
                Spacer(modifier = Modifier.weight(1f))
                Text(
                    text = stringResource(R.string.confirm),
                    fontSize = 16.sp,
                    modifier = Modifier.composeClick {
                        // There is no else branch, so an unmatched type skips every launch and
                        // falls straight through to onBackPressed below.
                        when (type) {
                            "read" -> {
                                startActivity(
                                    Intent(
                                        this@ChoosePdfActivity,
                                        ReadActivity::class.java
                                    ).apply {
                                        // The whole list entry is passed, not its file name, so
                                        // the receiving screen has to read "path" with the getter
                                        // that matches the entry's type.
                                        putExtra("path", currentPdf.value)
                                    }
                                )
                            }
                            "translate" -> {
                                // Files over 10 MB are rejected and the screen stays open
                                if (currentPdf.value.size > 10 * 1024 * 1024) {
                                    ToastHelper.show(getString(R.string.please_select_files_within_10mb))
                                    // Returning from the click lambda also skips onBackPressed, so
                                    // the picker stays on screen with the same selection.
                                    return@composeClick
                                }
                                startActivity(
                                    Intent(
                                        this@ChoosePdfActivity,
                                        TranslateActivity::class.java
                                    ).apply {
                                        putExtra("path", currentPdf.value)
                                    }
                                )
                            }
                            "split" -> {
                                // The analytics event is logged before the split screen starts;
                                // its callback is an empty lambda, so nothing waits on it.
                                App.firebaseEvent(
                                    "split_choose_show",
                                    "文件选择页面展示"
                                ) { }
                                startActivity(
                                    Intent(
                                        this@ChoosePdfActivity,
                                        SplitPdfActivity::class.java
                                    ).apply {
                                        putExtra("path", currentPdf.value)
                                    }
                                )
                            }
                        }
                        // Reached after every branch that does not return early. It closes the
                        // picker, so pressing back from the opened screen does not land here
                        // again.
                        onBackPressed()
                    },
                    fontWeight = FontWeight.Bold
                )
                Spacer(modifier = Modifier.width(16.dp))
            }
            Spacer(modifier = Modifier.height(18.dp))
            // weight(1f) gives the list all the height left below the 44 dp top bar and the 18 dp
            // gap, so long lists scroll inside it.
            LazyColumn(
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .weight(1f),
            ) {
                // The index is ignored; each row works only with its own entry from the shared
                // list.
                itemsIndexed(MainViewModel.pdfList) { _, item ->
                    Row(
                        modifier = Modifier
                            .padding(top = 16.dp)
                            .fillMaxWidth()
                            .height(80.dp)
                            .background(Color.White, RoundedCornerShape(8.dp))
                            .padding(start = 16.dp, end = 16.dp)
                            .composeClick {
                                // The whole row is the tap target and MyCheckBox gets no click
                                // handler of its own, so selecting always goes through this
                                // assignment.
                                currentPdf.value = item
                            },
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Checked state comes from == against the stored entry rather than from
                        // the row's position. Only rows equal to the current selection show as
                        // ticked.
                        MyCheckBox(
                            checked = currentPdf.value == item
                        )
                        Spacer(modifier = Modifier.width(11.dp))
                        CoilAsyncImage(
                            modifier = Modifier.size(width = 25.dp, height = 30.dp),
                            model = R.drawable.icon_pdf,
                            contentScale = ContentScale.FillWidth
                        )
                        Column(modifier = Modifier
                            .padding(start = 12.dp)) {
                            Text(
                                text = item.fileName,
                                color = Color.Black,
                                maxLines = 1,
                                fontSize = 15.sp,
                                modifier = Modifier.padding(bottom = 8.dp)
                            )
                            // Builds the subtitle from the entry's timestamp, formatted as
                            // month/day/year, then a dash, then the size run through
                            // formatFileSize.
                            Text(
                                text = "${item.time.timestampToString("MM/dd/yyyy")} - ${item.size.formatFileSize()}",
                                fontSize = 13.sp,
                                color = ColorPdf.gray
                            )
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra becomes "", which matches no branch in the Confirm handler.
        type = intent.getStringExtra("type") ?: ""
        // This check runs before setContent, which is what keeps first() in ChoosePdfScreen from
        // meeting an empty list.
        if (MainViewModel.pdfList.isEmpty()) {
            ToastHelper.show("not search pdf file")
            finish()
            // finish() alone does not stop this method; without the return, setContent would still
            // run and first() would throw.
            return
        }
        setContent {
            ChoosePdfScreen()
        }
    }


}
