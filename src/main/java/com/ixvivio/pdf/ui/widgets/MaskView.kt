/*
 * Draws a full-screen coloured mask with a rounded-rectangle hole around the area between
 * startPoint and endPoint, then overlays a guide callout for the current step. The Canvas builds
 * the hole as a path and subtracts it from a rectangle that covers the whole canvas. It then fills
 * the rest, so content under the hole stays visible. A tap anywhere on the canvas calls
 * onClickHighLight, which leaves the caller to change step. Steps 0 to 2 place a text bubble, a
 * pointer line and a looping finger animation near the bottom of the screen; step 3 places them
 * near the top and logs a show event.
 */
package com.ixvivio.pdf.ui.widgets

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.toRect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathOperation
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionResult
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import com.ixvivio.pdf.App
import com.ixvivio.pdf.widgets.CoilAsyncImage
import com.pdf.ai.scanner.R

/**
 * The hole takes its left and top edges from startPoint and its right and bottom edges from
 * endPoint, both in canvas pixels, so startPoint is the top-left corner. padding enlarges the hole
 * by the same amount on every side.
 */
@Composable
fun MaskedView(
    startPoint: Offset,
    endPoint: Offset,
    cornerRadius: Dp,
    maskColor: Color,
    padding: Dp = 0.dp,
    onClickHighLight: () -> Unit = {},
    step: Int,
) {
    // CornerRadius inside the draw scope takes pixels, so the dp value is converted with the
    // current density. For example, 8.dp at density 2.75 gives 22 px. padding is converted later,
    // inside the draw lambda.
    val cornerRadiusPx = with(LocalDensity.current) { cornerRadius.toPx() }
    Box(
        modifier = Modifier.fillMaxSize(),
    ) {
        Canvas(
            modifier = Modifier
                .fillMaxSize()
                .pointerInput(null) {
                    // The Canvas fills the Box whatever the cutout is, so taps inside the hole
                    // also reach this detector and call onClickHighLight.
                    detectTapGestures {
                        onClickHighLight.invoke()
                    }
                }
        ) {
            // Calculate the path for the initial state of cutout
            val cutoutPath = Path().apply {
                // Example: startPoint (100, 200), endPoint (300, 260) and padding 8.dp at density
                // 2 (16 px) give a rect of left 84, top 184, right 316, bottom 276.
                addRoundRect(
                    RoundRect(
                        left =  startPoint.x - padding.toPx(),
                        top =  startPoint.y - padding.toPx(),
                        right = endPoint.x + padding.toPx(),
                        bottom = endPoint.y + padding.toPx(),
                        cornerRadius = CornerRadius(cornerRadiusPx)
                    )
                )
            }
            // Draw a full-screen mask path
            val maskPath = Path().apply {
                addRect(size.toRect()) // Add the whole canvas size
                // The result replaces this path with the canvas rectangle minus the cutout. Any
                // part of the cutout that lies off the canvas removes nothing.
                op(this, cutoutPath, PathOperation.Difference) // Remove the cutout area
            }
            // maskColor's alpha decides how much of the screen shows through outside the hole.
            drawPath(maskPath, maskColor)
        }
        // step picks the guide step. Values outside 0..3 draw only the mask.
        if(step == 0){
            // The callout uses fixed dp offsets from the bottom-start corner. Its position does
            // not follow startPoint or endPoint.
            Column (
                modifier = Modifier.padding(start = 62.dp, bottom = 92.dp)
                    .align(Alignment.BottomStart),
                verticalArrangement = Arrangement.Top,
            ){
                // The background image and the text share one 283x75 dp Box, with the text centred
                // on top of the image.
                Box(Modifier.size(283.dp,75.dp)){
                    CoilAsyncImage(
                        Modifier.size(283.dp,75.dp),
                        model = R.drawable.icon_guider_bg
                    )
                    Text("All your PDF files are placed here.",Modifier.align(Alignment.Center),
                        fontWeight = FontWeight.Bold)
                }
                // The Column lays the 16x103 dp pointer line out after the bubble, so the line
                // hangs below it.
                CoilAsyncImage(
                    Modifier
                        .size(16.dp,103.dp),
                    model = R.drawable.icon_line
                )
            }

            // rememberLottieComposition loads asynchronously, so value is null until the asset is
            // parsed. iterations = LottieConstants.IterateForever loops, and
            // ContentScale.None keeps the animation's own size.
            val compositionResult: LottieCompositionResult =
                rememberLottieComposition(LottieCompositionSpec.Asset("anim/finger.json"))
            // The finger is aligned to the bottom-start corner of the Box, 82 dp in and 12 dp up,
            // near the foot of the pointer line.
            LottieAnimation(
                compositionResult.value,
                Modifier.padding(start = 82.dp, bottom = 12.dp).align(Alignment.BottomStart),
                iterations = LottieConstants.IterateForever,
                contentScale = ContentScale.None,
                )

        }
        // Step 1 uses the same bubble-then-line layout, centred horizontally at the bottom.
        if(step == 1){
            Column (
                modifier = Modifier.padding(bottom = 92.dp)
                    .align(Alignment.BottomCenter),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ){
                Box(Modifier.size(283.dp,75.dp)){
                    CoilAsyncImage(
                        Modifier.size(283.dp,75.dp),
                        model = R.drawable.icon_guider_bg
                    )
                    Text("You can quickly view the PDF files you recently " +
                            "browsed here.",
                        Modifier.padding(horizontal = 16.dp)
                            .align(Alignment.Center),
                        fontWeight = FontWeight.Bold)
                }
                CoilAsyncImage(
                    Modifier
                        .size(16.dp,103.dp),
                    model = R.drawable.icon_line
                )
            }

            // Each step's branch is a separate call site, so each remembers its own composition.
            // Switching step starts a fresh load for the new branch.
            val compositionResult: LottieCompositionResult =
                rememberLottieComposition(LottieCompositionSpec.Asset("anim/finger.json"))
            LottieAnimation(
                compositionResult.value,
                Modifier.padding(start = 82.dp, bottom = 12.dp).align(Alignment.BottomCenter),
                iterations = LottieConstants.IterateForever,
                contentScale = ContentScale.None,
                )

        }
        // Step 2 anchors the callout to the bottom-end corner, 56 dp from the right edge.
        if(step == 2){
            Column (
                modifier = Modifier.padding(bottom = 92.dp, end = 56.dp)
                    .align(Alignment.BottomEnd),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ){
                Box(Modifier.size(283.dp,75.dp)){
                    CoilAsyncImage(
                        Modifier.size(283.dp,75.dp),
                        model = R.drawable.icon_guider_bg
                    )
                    Text("There are more functional modules " +
                            "about PDF here, you can explore them" +
                            " at will.",
                        Modifier.padding(horizontal = 16.dp)
                            .align(Alignment.Center),
                        fontWeight = FontWeight.Bold)
                }
                // align(End) places the line at the right edge of the 283 dp-wide column, under
                // the bubble's right end.
                CoilAsyncImage(
                    Modifier.align(Alignment.End)
                        .size(16.dp,103.dp),
                    model = R.drawable.icon_line
                )
            }

            val compositionResult: LottieCompositionResult =
                rememberLottieComposition(LottieCompositionSpec.Asset("anim/finger.json"))
            LottieAnimation(
                compositionResult.value,
                Modifier.padding(start = 82.dp, bottom = 12.dp).align(Alignment.BottomEnd),
                iterations = LottieConstants.IterateForever,
                contentScale = ContentScale.None,
                )

        }
        // Step 3 reverses the order: the line is drawn above the bubble, pointing up toward a
        // highlight higher on the screen.
        if(step == 3){
            // Keyed on startPoint, the effect runs when step 3 first composes and again only if
            // startPoint changes while step 3 is shown. Recomposing with the same startPoint does
            // not send the event again. Leaving step 3 and coming back sends it again.
            LaunchedEffect(startPoint) {
                App.firebaseEvent("new_guide_home_show", "新手引导主页展示") {}
            }
            Column (
                modifier = Modifier.padding(top = 232.dp)
                    .align(Alignment.TopCenter),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ){


                // Rotating by 180 degrees flips the line image so it points upward. Because it
                // comes first in the Column, it sits above the bubble.
                CoilAsyncImage(
                    Modifier.rotate(180f)
                        .size(16.dp,103.dp),
                    model = R.drawable.icon_line
                )
                Box(Modifier.size(283.dp,75.dp)){
                    CoilAsyncImage(
                        Modifier.size(283.dp,75.dp),
                        model = R.drawable.icon_guider_bg
                    )
                    Text("There are more functional modules " +
                            "about PDF here, you can explore them" +
                            " at will.",
                        Modifier.padding(horizontal = 16.dp)
                            .align(Alignment.Center),
                        fontWeight = FontWeight.Bold)
                }
            }
            val compositionResult: LottieCompositionResult =
                rememberLottieComposition(LottieCompositionSpec.Asset("anim/finger.json"))
            // The finger is anchored top-centre at 222 dp, 10 dp above the column's 232 dp, and
            // shifted 150 dp right so it sits near the line.
            LottieAnimation(
                compositionResult.value,
                Modifier.padding(top = 222.dp,start =
                150.dp).align(Alignment.TopCenter),
                iterations = LottieConstants.IterateForever,
                contentScale = ContentScale.None,
            )
        }
    }

}
