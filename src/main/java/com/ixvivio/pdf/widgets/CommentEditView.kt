/*
 * Compose text inputs for comment and search entry. CommentEditView is a controlled Material
 * TextField: it shows whatever textContent the caller passes and reports each edit through
 * onValueChanged, so the caller owns the text and must feed it back. SearchEditView wraps that
 * field in a rounded 44dp box, with a search icon at the start and a clear image that reports an
 * empty string. MyEditView instead keeps its own text in local state and mirrors each change to
 * the caller. TextContent is the bold label that CommentEditView uses for its hint.
 */
package com.ixvivio.pdf.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixvivio.pdf.composeClick
import com.pdf.ai.scanner.R

@Composable
fun CommentEditView(
    keyboardType: KeyboardType = KeyboardType.Text,
    placeholderFontSize: TextUnit = 13.sp,
    textContent: String,
    hintText: String,
    modifier: Modifier = Modifier,
    onValueChanged: (String) -> Unit,
    onNext: () -> Unit
) {
    val focusManager = LocalFocusManager.current
    val focusRequester = remember { FocusRequester() }
    val controller = LocalSoftwareKeyboardController.current
    // Tracks focus, not whether the keyboard is actually visible. It becomes true when focus is
    // gained and false when focus is lost, and its only use is to hide the placeholder while the
    // field is focused.
    val showKeyBoard = remember {
        mutableStateOf(false)
    }
    // Edits are only forwarded, so the shown value changes only after the caller passes the new
    // text back as textContent. Any IME action, Send included, clears focus before calling onNext,
    // and that focus loss also resets the hint flag.
    TextField(value = textContent, onValueChange = { content ->
        onValueChanged(content)
    }, modifier = modifier.focusRequester(focusRequester).onFocusChanged {
        if (it.isFocused) {
            showKeyBoard.value = true
            // controller can be null when no software keyboard controller is available. In that
            // case only the flag changes.
            controller?.show()
        } else {
            showKeyBoard.value = false
        }
    }, textStyle = TextStyle.Default.copy(fontSize = 13.sp), placeholder = {
        if (!showKeyBoard.value) {
            // A Material TextField draws its placeholder only when the text is empty. The hint
            // therefore appears only when the field is both empty and unfocused.
            TextContent(text = hintText, color = Color(0xff6b6b71), fontSize = placeholderFontSize)
        }
    }, trailingIcon = {
    }, keyboardOptions = KeyboardOptions(
        keyboardType = keyboardType,
        imeAction = ImeAction.Send
    ), keyboardActions = KeyboardActions(onAny = {
        focusManager.clearFocus()
        onNext()
    }), colors = TextFieldDefaults.colors(
        focusedTextColor = Color.Black,
        focusedContainerColor = Color.Transparent, unfocusedContainerColor = Color.Transparent,
        cursorColor = Color.Black,
        focusedIndicatorColor = Color.Transparent,
        unfocusedIndicatorColor = Color.Transparent,
    )
    )
}

/**
 * Uncontrolled search field: its text lives in local state that starts empty, and every change,
 * clears included, reaches the caller through onValueChanged.
 */
@Composable
fun MyEditView(
    modifier: Modifier,
    onValueChanged: (String) -> Unit
) {
    var inputText by remember { mutableStateOf("") }
    BasicTextField(value = inputText,
        onValueChange = { value ->
            inputText = value
            onValueChanged(value)
        },
        maxLines = 1,
        modifier = modifier,
        decorationBox = { innerTextField ->
            Box(modifier = Modifier.fillMaxWidth()) {
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(8.dp),
                    contentColor = Color(0xfff3f4f5),
                ) {

                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(
                            imageVector = Icons.Outlined.Search,
                            contentDescription = null,
                            tint = Color(0x88000000)
                        )
                        Box(modifier = Modifier.padding(start = 4.dp, end = 4.dp)) {
                            // The hint and the real text field are stacked in the same Box, so
                            // while the text is empty the hint sits at the spot where typing
                            // begins.
                            if (inputText.isEmpty()) {
                                Text(
                                    text = stringResource(id = R.string.search),
                                    color = Color(0x88000000)
                                )
                                // A LaunchedEffect keyed on Unit runs each time this empty branch
                                // enters composition. Because inputText starts as "", that
                                // includes the first composition, so the caller receives "" once
                                // at start and once on every change to empty, not on every
                                // recomposition.
                                LaunchedEffect(Unit) { onValueChanged("") }
                            }
                            innerTextField()
                        }
                        // Takes up the remaining row width, which pushes the close icon to the far
                        // end.
                        Spacer(modifier = Modifier.weight(1f))
                        // This clears only the local text. The empty-text branch above then
                        // reports "" to onValueChanged once it composes.
                        Icon(imageVector = Icons.Outlined.Close,
                            contentDescription = null,
                            modifier = Modifier.composeClick { inputText = "" },
                            tint = Color(0x88000000))

                    }

                }
            }
        }
    )
}

@Composable
fun SearchEditView(
    textContent: String,
    onValueChanged: (String) -> Unit,
    onNext: () -> Unit
) {
    // Supplies the rounded grey background, because CommentEditView makes its own containers and
    // indicators transparent.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(44.dp)
            .background(Color(0xfff3f4f5), RoundedCornerShape(8.dp))
    ) {
        // The 32dp padding on each side keeps typed text clear of the search icon at the start and
        // the clear image at the end. Both are siblings layered over the field inside this Box.
        CommentEditView(
            keyboardType = KeyboardType.Text,
            placeholderFontSize = 12.sp,
            textContent = textContent,
            hintText = stringResource(id = R.string.search),
            modifier = Modifier.padding(start = 32.dp, end = 32.dp).fillMaxSize(),
            onValueChanged = {
                onValueChanged(it)
            }, onNext = { onNext() })
        Icon(
            imageVector = Icons.Default.Search,
            contentDescription = "",
            Modifier.align(Alignment.CenterStart).size(13.dp)
        )
        // Clearing only calls onValueChanged(""). Because CommentEditView is controlled, the field
        // empties only after the caller passes "" back as textContent.
        CoilAsyncImage(model = R.drawable.icon_x,
            modifier = Modifier.composeClick(onClick = { onValueChanged("") }).padding(end = 19.dp).align(
                Alignment.CenterEnd
            ).size(12.dp)
        )
    }
}

/**
 * Bold label text; anything beyond maxLines (default 99) is cut off with an ellipsis.
 */
@Composable
fun TextContent(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.White,
    fontSize: TextUnit = 16.sp,
    maxLines: Int = 99,
    textAlign: TextAlign = TextAlign.Start,
) {
    Text(
        text = text,
        modifier = modifier,
        color = color,
        fontSize = fontSize,
        fontWeight = FontWeight.Bold,
        textAlign = textAlign,
        overflow = TextOverflow.Ellipsis,
        maxLines = maxLines,
    )
}
