/*
 * Draws the home tools page: a header with the app icon and a settings button, then a two-by-two
 * grid of tool tiles for Split, Merge, Read and Translate. A single remembered Animatable drives a
 * scale-in from 0.9 to 1, and every tile reads it in its graphicsLayer. Each tile click checks a
 * per-tool flag in Repository.config. When the flag is set, the click loads an interstitial with
 * GlobalAdManager and starts the target activity from the showFullscreen callback. Otherwise it
 * starts the activity directly. Each tile also logs a "tool_click" event through
 * App.firebaseEvent.
 */
package com.ixvivio.pdf.ui.homePage

import android.content.Intent
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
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
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixvivio.pdf.App
import com.ixvivio.pdf.ad.GlobalAdManager
import com.ixvivio.pdf.ad.ext.showFullscreen
import com.ixvivio.pdf.base.BaseActivity
import com.ixvivio.pdf.composeClick
import com.ixvivio.pdf.network.Repository
import com.ixvivio.pdf.ui.ChoosePdfActivity
import com.ixvivio.pdf.ui.homePage.logic.MainViewModel
import com.ixvivio.pdf.ui.mergePage.MergeActivity
import com.ixvivio.pdf.ui.settingPage.SettingActivity
import com.ixvivio.pdf.widgets.AppIcon
import com.ixvivio.pdf.widgets.CoilAsyncImage
import com.pdf.ai.scanner.R

@Composable
fun ToolScreen(modifier: Modifier, mainViewModel: MainViewModel){
    // The cast throws ClassCastException if this screen is hosted by an activity that does not
    // extend BaseActivity. The same reference is used for every Intent, startActivity, loadIntAd
    // and showFullscreen call below.
    val context = LocalContext.current as BaseActivity

    // Scale-in animation for the tool tiles
    val animated = remember { Animatable(0.9f) }
    // The Unit key makes this run once each time the screen enters composition, not on
    // recomposition. The remembered Animatable then moves from 0.9 to 1 over 300 ms. If the screen
    // leaves composition and comes back, both are recreated, so the tiles scale in again.
    LaunchedEffect(key1 = Unit) {
        animated.animateTo(1f, tween(300, easing = FastOutLinearInEasing))
    }

    // The caller's modifier is applied after fillMaxWidth and before statusBarsPadding, so the
    // status bar inset is added inside whatever the caller supplies.
    Column(
     Modifier
         .fillMaxWidth()
         .then(modifier)
         .statusBarsPadding(),
     verticalArrangement = Arrangement.Top) {
        Spacer(modifier = Modifier.height(14.dp))
        Row {
            Spacer(modifier = Modifier.width(16.dp))
            AppIcon()
            // The weighted spacer takes all leftover width in the Row, which pushes the settings
            // icon to the right edge.
            Spacer(modifier = Modifier.weight(1F))
            CoilAsyncImage(
                modifier = Modifier
                    .composeClick {
                        val intent = Intent(context, SettingActivity::class.java)
                        context.startActivity(intent)
                    }
                    .size(36.dp), model = R.drawable.icon_setting)
            // The trailing gap is 10 dp, while the leading gap before the app icon is 16 dp.
            Spacer(modifier = Modifier.width(10.dp))
        }

        Spacer(modifier = Modifier.height(16.dp))

        // The two rows of tiles share the same geometry. Each tile gets half of the row width
        // after 16 dp of padding on each side and the 19 dp spacer. For example, a 360 dp wide row
        // gives (360 - 32 - 19) / 2 = 154.5 dp per tile, and aspectRatio makes each tile that tall
        // too.
        Row (modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)){

            // Reading animated.value inside the graphicsLayer block means the animation frames
            // update only the drawing layer, without relayout. Scaling does not change the tile's
            // measured size, so neighbours do not shift. The tile shrinks around its centre, the
            // default transform origin.
            Column(
                modifier = Modifier
                    .graphicsLayer {
                        scaleX = animated.value
                        scaleY = animated.value
                    }
                    .composeClick {
                        // The ad path and the plain path start the same Intent. The only
                        // difference is whether startActivity runs directly or from the
                        // showFullscreen callback.
                        if (Repository.config.i_tool_split){
                            // All four tiles load the interstitial under the same "finish" key,
                            // but each passes its own name to showFullscreen.
                            var ad = GlobalAdManager.loadIntAd(context, "finish").use()
                            ad.showFullscreen(context,"i_tool_split"){
                                val intent = Intent(context,ChoosePdfActivity::class.java)
                                // The "type" extra is the only thing that tells apart the three
                                // tiles that open ChoosePdfActivity ("split", "read",
                                // "translate"). The values must match what that activity reads.
                                intent.putExtra("type", "split")
                                context.startActivity(intent)
                            }
                        }else{
                            val intent = Intent(context,ChoosePdfActivity::class.java)
                            intent.putExtra("type", "split")
                            context.startActivity(intent)
                        }
                        // This event is sent after the branch, so it fires once showFullscreen or
                        // startActivity has returned. Whether the callback has already run by then
                        // depends on showFullscreen.
                        App.firebaseEvent("tool_click", "工具模块点击 Split") {
                            it.param("tool_action", "Split")
                        }
                    }
                    .weight(1f)
                    .aspectRatio(1f, false)
                    .clip(RoundedCornerShape(6.dp))
                    .background(Color.White),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ){
                CoilAsyncImage(
                    modifier = Modifier
                        .size(56.dp),
                    model = R.drawable.icon_tool_split)
                Spacer(modifier = Modifier.height(12.dp))
                Text(
                    text = stringResource(id = R.string.split_pdf),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
            Spacer(modifier = Modifier.width(19.dp))
            // The Merge tile opens MergeActivity with no extras, unlike the other three tiles. It
            // is gated by the i_tool_merge flag.
            Column(
                modifier = Modifier
                    .graphicsLayer {
                        scaleX = animated.value
                        scaleY = animated.value
                    }
                    .composeClick {

                        if (Repository.config.i_tool_merge){
                            var ad = GlobalAdManager.loadIntAd(context, "finish").use()
                            ad.showFullscreen(context,"i_tool_merge"){
                                val intent = Intent(context,MergeActivity::class.java)
                                context.startActivity(intent)
                            }
                        }else{
                            val intent = Intent(context,MergeActivity::class.java)
                            context.startActivity(intent)
                        }
                        // As with Split, the Merge event is logged after the navigation branch
                        // rather than before it.
                        App.firebaseEvent("tool_click", "工具模块点击 Merge") {
                            it.param("tool_action", "Merge")
                        }
                    }
                    .weight(1f)
                    .aspectRatio(1f, false)
                    .clip(RoundedCornerShape(6.dp))
                    .background(Color.White),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ){
                CoilAsyncImage(
                    modifier = Modifier
                        .size(56.dp),
                    model = R.drawable.icon_tool_merge)
                Spacer(modifier = Modifier.height(12.dp))
                Text(
                    text = stringResource(id = R.string.merge_pdf),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }

        // The gap between the two tile rows is 19 dp, the same as the horizontal gap between
        // tiles, so the grid spacing stays even.
        Spacer(modifier = Modifier.height(19.dp))

        Row (modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)){
            Column(
                modifier = Modifier
                    .graphicsLayer {
                        scaleX = animated.value
                        scaleY = animated.value
                    }
                    .composeClick {
                        // In the Read and Translate tiles the event is logged before the ad or
                        // navigation branch, the reverse of the Split and Merge order.
                        App.firebaseEvent("tool_click", "工具模块点击 Read") {
                            it.param("tool_action", "Read")
                        }
                        // Read is gated by i_tool_speak, not a flag named after "read". The ad
                        // placement name passed on is "i_tool_speak" too.
                        if (Repository.config.i_tool_speak){
                            var ad = GlobalAdManager.loadIntAd(context, "finish").use()
                            ad.showFullscreen(context,"i_tool_speak"){
                                val intent = Intent(context,ChoosePdfActivity::class.java)
                                intent.putExtra("type", "read")
                                context.startActivity(intent)
                            }
                        }else{
                            val intent = Intent(context,ChoosePdfActivity::class.java)
                            intent.putExtra("type", "read")
                            context.startActivity(intent)
                        }
                    }
                    .weight(1f)
                    .aspectRatio(1f, false)
                    .clip(RoundedCornerShape(6.dp))
                    .background(Color.White),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ){
                CoilAsyncImage(
                    modifier = Modifier
                        .size(56.dp),
                    model = R.drawable.icon_tool_read)
                Spacer(modifier = Modifier.height(12.dp))
                Text(
                    text = stringResource(id = R.string.text_reading),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
            Spacer(modifier = Modifier.width(19.dp))
            Column(
                modifier = Modifier
                    .graphicsLayer {
                        scaleX = animated.value
                        scaleY = animated.value
                    }
                    .composeClick {
                        // Logged first, so the Translate click is recorded even if the ad load or
                        // showFullscreen call throws.
                        App.firebaseEvent("tool_click", "工具模块点击 Translate") {
                            it.param("tool_action", "Translate")
                        }
                        // A set i_tool_translate flag routes the click through the interstitial. A
                        // cleared flag opens ChoosePdfActivity with type "translate" at once.
                        if (Repository.config.i_tool_translate){
                            var ad = GlobalAdManager.loadIntAd(context, "finish").use()
                            ad.showFullscreen(context,"i_tool_translate"){
                                val intent = Intent(context, ChoosePdfActivity::class.java)
                                intent.putExtra("type", "translate")
                                context.startActivity(intent)
                            }
                        }else{
                            val intent = Intent(context,ChoosePdfActivity::class.java)
                            intent.putExtra("type", "translate")
                            context.startActivity(intent)
                        }
                    }
                    .weight(1f)
                    .aspectRatio(1f, false)
                    .clip(RoundedCornerShape(6.dp))
                    .background(Color.White),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ){
                CoilAsyncImage(
                    modifier = Modifier
                        .size(56.dp),
                    model = R.drawable.icon_tool_translate)
                Spacer(modifier = Modifier.height(12.dp))
                Text(
                    text = stringResource(id = R.string.text_translation),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
    }
}
