/*
 * Builds the bottom sheets for a single PDF file: an actions sheet with a file header and six
 * action rows, a button wrapper, and a sheet for renaming the file. Each sheet pairs a full-screen
 * dim backdrop that fades in and out through AnimatedVisibility with content handed to
 * AnimatedSlideFormBottom. Both are driven by the caller's isVisible flag. The sheets never hide
 * themselves; they report through onDismiss, and the caller must turn isVisible off. The rename
 * sheet keeps the typed text and an error flag in local state and passes the text out only when it
 * is non-empty.
 */
package com.ixvivio.pdf.dialogs

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixvivio.pdf.composeClick
import com.ixvivio.pdf.timestampToString
import com.ixvivio.pdf.ui.homePage.logic.PdfFile
import com.ixvivio.pdf.ui.homePage.logic.formatFileSize
import com.ixvivio.pdf.ui.theme.ColorPdf
import com.ixvivio.pdf.widgets.AnimatedSlideFormBottom
import com.ixvivio.pdf.widgets.CoilAsyncImage
import com.pdf.ai.scanner.R

/**
 * Action sheet for one file. Each row's click runs its callback and onDismiss, so the caller only
 * has to handle the action and hide the sheet. A null pdfFile still renders, with fallback values
 * in the header.
 */
@Composable
fun MoreDialog(
    isVisible:Boolean,
    pdfFile: PdfFile?,
    onDismiss:()->Unit,
    onMerge:()->Unit={},
    onSplit:()->Unit={},
    onViewMode:()->Unit={},
    onTranslate :()->Unit={},
    onRead :()->Unit={},
    onShare:()->Unit={},
    ){
    // Dim backdrop at 60% black that fades with isVisible. Its composeClick handler calls
    // onDismiss, so tapping outside the rows asks the caller to close the sheet.
    AnimatedVisibility(
        visible = isVisible,
        enter = fadeIn(),
        exit = fadeOut(),
    ) {
        Box(
            Modifier
                .composeClick { onDismiss() }
                .fillMaxSize()
                .background(
                    Color(0x99000000)
                )
        )
    }

    // The sheet content and a dismiss lambda are handed to AnimatedSlideFormBottom, with
    // visibility tied to the same isVisible as the backdrop.
    AnimatedSlideFormBottom(isVisible, { onDismiss() }){
        // The background comes before the padding, so the grey fill also covers the 7dp bottom
        // gap. navigationBarsPadding then keeps the last row above the system navigation bar.
        Column(
            modifier= Modifier
                .fillMaxWidth()
                .background(Color(0xFFF4F5F7))
                .padding(bottom=7.dp)
                .navigationBarsPadding()
            ,
            verticalArrangement = Arrangement.Top,
        ){
            Row(
                modifier= Modifier
                    .fillMaxWidth()
                    .background(Color.White)
                    .padding(16.dp)
            ) {
                CoilAsyncImage(
                    modifier=Modifier
                        .width(28.dp)
                        .height(31.dp),
                    model=R.drawable.icon_pdf,
                )
                Spacer(modifier=Modifier.width(12.dp))
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // With a null file the name is empty, and maxLines = 1 keeps a long name to a
                    // single line.
                    Text(
                        text = pdfFile?.fileName?:"",
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold,
                        maxLines = 1,
                    )
                    Spacer(modifier=Modifier.height(5.dp))
                    // A null file, or a null time or size, falls back to 0L, so this line always
                    // shows a date in MM/dd/yyyy form and a size string built from formatFileSize.
                    Text(
                        text =  "${(pdfFile?.time ?:0L).timestampToString("MM/dd/yyyy")} - ${(pdfFile?.size ?:0L).formatFileSize() }",
                        fontSize = 13.sp,
                        color = ColorPdf.gray,
                    )
                }
            }

            // Modifier order matters. composeClick wraps everything, so the tap area includes the
            // 16dp margins. height(52.dp) applies after the top padding, so each row takes 16 + 52
            // = 68dp in height. The white rounded background is drawn only on the inner 52dp card.
            Row(
                modifier=Modifier
                    .composeClick {
                        // The action callback runs before onDismiss, so the caller handles the
                        // action while the sheet is still marked visible.
                        onMerge()
                        onDismiss()
                    }
                    .padding(top=16.dp)
                    .padding(horizontal=16.dp)
                    .fillMaxWidth()
                    .height(52.dp)
                    .background(color = Color.White, shape = RoundedCornerShape(8.dp)),
                verticalAlignment = Alignment.CenterVertically
            ){
                // 10dp gap, then a 36dp icon, then another 10dp gap, so the label starts 56dp
                // inside the card.
                Spacer(modifier=Modifier.width(10.dp))
                CoilAsyncImage(
                    modifier=Modifier
                        .size(36.dp),
                    model=R.drawable.icon_merge_pdf,
                )
                Spacer(modifier=Modifier.width(10.dp))
                Text(
                    text = stringResource(R.string.merge_pdf),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
            // Same layout as the merge row; it triggers onSplit, then onDismiss.
            Row(
                modifier=Modifier
                    .composeClick {
                        onSplit()
                        onDismiss()
                    }
                    .padding(top=16.dp)
                    .padding(horizontal=16.dp)
                    .fillMaxWidth()
                    .height(52.dp)
                    .background(color = Color.White, shape = RoundedCornerShape(8.dp)),
                verticalAlignment = Alignment.CenterVertically
            ){
                Spacer(modifier=Modifier.width(10.dp))
                CoilAsyncImage(
                    modifier=Modifier.size(36.dp),
                    model=R.drawable.icon_split_pdf,
                )
                Spacer(modifier=Modifier.width(10.dp))
                Text(
                    text = stringResource(R.string.split_pdf),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
            Row(
                modifier=Modifier
                    .composeClick {
                        // Unlike the other rows, the order is reversed here: onDismiss runs first,
                        // then onViewMode.
                        onDismiss()
                        onViewMode()
                    }
                    .padding(top=16.dp)
                    .padding(horizontal=16.dp)
                    .fillMaxWidth()
                    .height(52.dp)
                    .background(color = Color.White, shape = RoundedCornerShape(8.dp)),
                verticalAlignment = Alignment.CenterVertically
            ){
                Spacer(modifier=Modifier.width(10.dp))
                CoilAsyncImage(
                    modifier=Modifier.size(36.dp),
                    model=R.drawable.icon_view_mode,
                )
                Spacer(modifier=Modifier.width(10.dp))
                Text(
                    text = stringResource(R.string.view_mode),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                )
            }



            // Same layout; it triggers onTranslate, then onDismiss.
            Row(
                modifier=Modifier
                    .composeClick {
                        onTranslate()
                        onDismiss()
                    }
                    .padding(top=16.dp)
                    .padding(horizontal=16.dp)
                    .fillMaxWidth()
                    .height(52.dp)
                    .background(color = Color.White, shape = RoundedCornerShape(8.dp)),
                verticalAlignment = Alignment.CenterVertically
            ){
                Spacer(modifier=Modifier.width(10.dp))
                CoilAsyncImage(
                    modifier=Modifier.size(36.dp),
                    model=R.drawable.icon_translate,
                )
                Spacer(modifier=Modifier.width(10.dp))
                Text(
                    text = stringResource(R.string.text_translation),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                )
            }

            // Same layout; it triggers onRead, then onDismiss.
            Row(
                modifier=Modifier
                    .composeClick {
                        onRead()
                        onDismiss()
                    }
                    .padding(top=16.dp)
                    .padding(horizontal=16.dp)
                    .fillMaxWidth()
                    .height(52.dp)
                    .background(color = Color.White, shape = RoundedCornerShape(8.dp)),
                verticalAlignment = Alignment.CenterVertically
            ){
                Spacer(modifier=Modifier.width(10.dp))
                CoilAsyncImage(
                    modifier=Modifier.size(36.dp),
                    model=R.drawable.icon_read,
                )
                Spacer(modifier=Modifier.width(10.dp))
                Text(
                    text = stringResource(R.string.text_reading),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                )
            }


            // Last row; it triggers onShare, then onDismiss.
            Row(
                modifier=Modifier
                    .composeClick {
                        onShare()
                        onDismiss()
                    }
                    .padding(top=16.dp)
                    .padding(horizontal=16.dp)
                    .fillMaxWidth()
                    .height(52.dp)
                    .background(color = Color.White, shape = RoundedCornerShape(8.dp)),
                verticalAlignment = Alignment.CenterVertically
            ){
                Spacer(modifier=Modifier.width(10.dp))
                CoilAsyncImage(
                    modifier=Modifier.size(36.dp),
                    model=R.drawable.icon_share_more,
                )
                Spacer(modifier=Modifier.width(10.dp))
                Text(
                    text = stringResource(R.string.share),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                )
            }

        }
    }
}

/**
 * Wraps a Material3 Button around a single Text. bgColor fills the container and textColor becomes
 * the content color. fontColor is given to the Text directly. With the default Color.Unspecified,
 * Text falls back to the content color, so textColor decides the label color. Any other fontColor
 * overrides it.
 */
@Composable
fun MyButton(
    modifier: Modifier,
    text :String = "",
    fontSize :TextUnit = TextUnit.Unspecified,
    fontColor:Color = Color.Unspecified,
    bgColor :Color = Color.Gray,
    textColor :Color = Color.Black,
    shape :Shape = RoundedCornerShape(8.dp),
    borderStroke: BorderStroke? =null,
    onclick :()->Unit) {

    // Button's enabled flag is left at its default. The onClick lambda only forwards to onclick.
    Button(
        modifier = modifier,
        onClick = {
            onclick()
        },
        colors=ButtonColors(
            containerColor=bgColor,
            contentColor=textColor,
            disabledContainerColor=Color.Red,
            disabledContentColor = Color.Blue,
        ),
        shape = shape,
        border = borderStroke
    ) {
        // fontSize at TextUnit.Unspecified lets the Text use the size from its style.
        Text(
            text = text,
            modifier=Modifier,
            color=fontColor,
            fontSize=fontSize
        )
    }
}

/**
 * Rename sheet. It shows the file icon, a title, a text field seeded with fileName, and Cancel and
 * OK buttons. OK passes the entered text to onConfirm.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun RenameDialog(
    isVisible:Boolean,
    fileName:String?,
    onValueChange:(String)->Unit,
    onDismiss:()->Unit,
    onConfirm:(String)->Unit,
    ){
    // A null fileName returns before any state is remembered, so nothing is drawn, not even the
    // backdrop, whatever isVisible says.
    fileName?:return
    // isError survives activity recreation through rememberSaveable. inputText below uses plain
    // remember, so typed text does not survive recreation. Because that remember has no key, a new
    // fileName does not replace the text while this composable stays in composition.
    var isError by rememberSaveable { mutableStateOf(false) }
    val focusRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current

    val inputText = remember {
        mutableStateOf(fileName)
    }

    // The backdrop fades in 100ms. It has no click handler, so tapping outside the sheet does not
    // dismiss it.
    AnimatedVisibility(
        visible = isVisible,
        enter = fadeIn(tween(100)),
        exit = fadeOut(tween(100)),
    ) {
        Box(
            Modifier
                .fillMaxSize()
                .background(
                    Color(0x98313131)
                )
        )
    }

    // This dismiss lambda goes beyond onDismiss: it also clears the error flag and releases focus
    // from the text field.
    AnimatedSlideFormBottom(isVisible, {
        onDismiss()
        isError = false
        focusRequester.freeFocus()
    }){
        // Keyed on Unit, so focus is requested once when this content enters composition. Gaining
        // focus fires the onFocusChanged handler below, which shows the keyboard.
        LaunchedEffect(Unit){
            focusRequester.requestFocus()
        }

        Column(
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 16.dp)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
        ) {
            Box(
                modifier= Modifier
                    .size(55.dp)
                    .background(
                        Color(0xFFFFEEEE),
                        RoundedCornerShape(10.dp)
                    )
            ) {
                CoilAsyncImage(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .size(width = 28.dp, height = 31.dp),
                    model=R.drawable.icon_pdf,
                    contentScale = ContentScale.FillHeight
                )
            }

            Spacer(Modifier.height(8.dp))
            Text(
                text = stringResource(R.string.filename),
                fontSize = 20.sp,
                color = Color.Black,
                fontWeight = FontWeight.Bold
            )
            Spacer(Modifier.height(15.dp))

            // Each edit is written straight into inputText. The field shows that local value, not
            // fileName.
            OutlinedTextField(
                value = inputText.value,
                onValueChange = {
                    inputText.value = it
                },
                label = {
                },
                trailingIcon = {
                    // Clears the typed name
                    if (inputText.value.isNotEmpty()) {
                        // After clearing, the text is empty, so this icon disappears. Pressing OK
                        // then sets isError instead of confirming.
                        IconButton(onClick = { inputText.value = "" }) {
                            Icon(Icons.Default.Clear, contentDescription = null)
                        }
                    }
                },
                isError = isError,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(60.dp)
                    .background(
                        color = Color(0xFFF4F5F7),
                        shape = RoundedCornerShape(8.dp)
                    )
                    .focusRequester(focusRequester)
                    .onFocusChanged {
                        // keyboardController can be null when no software keyboard controller is
                        // available; the safe call then does nothing.
                        if (it.isFocused) {
                            keyboardController?.show()
                        }
                    },
                colors = OutlinedTextFieldDefaults.colors(
                    focusedTextColor = Color.Black,
                    focusedBorderColor = Color.Transparent
                )
            )
            Spacer(Modifier.height(16.dp))

            Row(
                Modifier.fillMaxWidth(),
            ) {
                // Cancel calls only onDismiss. It does not reset isError or release focus the way
                // the sheet's own dismiss lambda does.
                MyButton(
                    modifier = Modifier
                        .weight(1F)
                        .height(46.dp),
                    text=stringResource(R.string.cancel),
                    fontSize = 15.sp,
                    textColor = Color.Black,
                    onclick = {
                        onDismiss()
                    },
                    bgColor= Color.White,
                    shape= RoundedCornerShape(8.dp),
                    borderStroke = BorderStroke(1.dp, Color(0xFFABACAD))
                )
                Spacer(Modifier.width(12.dp))
                // Only a fully empty string is rejected. For example, "  " passes the check and is
                // sent to onConfirm unchanged. On success the order is onDismiss, then onConfirm
                // with the text, then focus release and error reset.
                MyButton(
                    modifier = Modifier
                        .weight(1F)
                        .height(46.dp),
                    text=stringResource(R.string.ok),
                    fontSize = 15.sp,
                    textColor = Color.White,
                    onclick = {
                        if (inputText.value.isNotEmpty()) {
                            onDismiss()
                            onConfirm(inputText.value)
                            focusRequester.freeFocus()
                            isError = false
                        } else {
                            // The sheet stays open and the field is drawn in its error state until
                            // a non-empty name is confirmed or the sheet's dismiss lambda runs.
                            isError = true
                        }
                    },
                    bgColor= ColorPdf.OKBtn,
                    shape= RoundedCornerShape(8.dp),
                )
            }
        }
    }
}
