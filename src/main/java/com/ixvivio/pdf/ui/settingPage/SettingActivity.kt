/*
 * Builds the settings screen as a Compose activity. A NavHost switches between a settings list and
 * a language picker, and a rating dialog is laid over both whenever showRateView is true. The two
 * state fields are Compose mutable states, so writing them from click handlers recomposes whatever
 * reads them. A language choice lives only in selectLanguageIndex until the confirm text is
 * tapped. That tap stores the choice under "multilingual", applies it through LanguageUtils and
 * restarts MainActivity in a fresh task.
 */
package com.ixvivio.pdf.ui.settingPage

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.compose.foundation.shape.RoundedCornerShape
import com.ixvivio.pdf.App
import com.ixvivio.pdf.base.BaseActivity
import com.ixvivio.pdf.composeClick
import com.ixvivio.pdf.ui.homePage.MainActivity
import com.ixvivio.pdf.utils.LanguageUtils
import com.ixvivio.pdf.widgets.AppIcon
import com.ixvivio.pdf.widgets.CoilAsyncImage
import com.ixvivio.pdf.widgets.MyCheckBox
import com.pdf.ai.scanner.R
import prefs.IntPrefs

class SettingActivity : BaseActivity() {

    /**
     * Set to true by the rate item. Set back to false by any star tap or by dismissing the dialog;
     * onCreate shows the Dialog only while it is true.
     */
    val showRateView = mutableStateOf(false)
    /**
     * Starts from the stored "multilingual" value, defaulting to 0 (the System Language row).
     * Values 0 to 12 match the rows of LanguageScreenView by position, and the field holds an
     * unconfirmed pick until the confirm text writes it back.
     */
    val selectLanguageIndex = mutableStateOf(IntPrefs.getInt("multilingual", 0))

    /**
     * composeClick comes first in the modifier chain, so it wraps the outer paddings. The white
     * rounded card sits inside 14dp top and 16dp side margins, with a further 16dp inner padding
     * around the text.
     */
    @Composable
    private fun LanguageItemView(text: String, isCheck: Boolean = false, click: () -> Unit) {
        Row(
            modifier = Modifier
                .composeClick { click() }
                .padding(top = 14.dp)
                .padding(horizontal = 16.dp)
                .fillMaxWidth()
                .height(58.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(Color.White)
                .padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(text, color = Color.Black, fontSize = 15.sp)
            // The weighted spacer takes all free width, pushing the check box to the right edge of
            // the card.
            Spacer(Modifier.weight(1f))
            MyCheckBox(isCheck)
        }
    }

    @Composable
    fun LanguageScreenView(controller: NavHostController) {
        // System back while this route is shown leaves the picker and reloads the stored index,
        // discarding any unconfirmed pick. Here the default is -1, so if nothing was ever stored,
        // no row matches and none is checked.
        BackHandler {
            controller.popBackStack()
            selectLanguageIndex.value = IntPrefs.getInt("multilingual", -1)
        }

        Column(
            verticalArrangement = Arrangement.Top,
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
        ) {
            // Tapping the header row also pops back, but without reloading selectLanguageIndex, so
            // an unconfirmed pick survives into the next visit.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .composeClick { controller.popBackStack() }
                    .fillMaxWidth()
                    .background(Color.White)
                    .statusBarsPadding()
                    .padding(vertical = 12.dp)
            ) {
                CoilAsyncImage(Modifier.padding(horizontal = 16.dp).size(24.dp), R.drawable.icon_arrow)
                Text(stringResource(R.string.language_options), fontSize = 17.sp)
                Spacer(Modifier.weight(1f))
                Text(
                    stringResource(R.string.sure), fontSize = 17.sp, color = Color.Black,
                    modifier = Modifier.composeClick {
                        // Logs the pending index as a string before storing it. For example,
                        // picking Deutsch and confirming sends click_language "5" and stores 5
                        // under "multilingual", then runs LanguageUtils.setAppLanguage and
                        // restarts.
                        App.firebaseEvent("language_click", "语言选择点击") {
                            it.param("click_language", selectLanguageIndex.value.toString())
                        }
                        IntPrefs.putInt("multilingual", selectLanguageIndex.value)
                        LanguageUtils.setAppLanguage(this@SettingActivity)
                        reStartActivity()
                    }
                )
                Spacer(Modifier.width(16.dp))
            }

            // Each row is checked when the index equals its fixed position, and a tap only writes
            // that position; recomposition then moves the check mark. Because the mapping is
            // positional, inserting or reordering rows changes which language a stored number
            // selects.
            LanguageItemView("System Language", selectLanguageIndex.value == 0) {
                selectLanguageIndex.value = 0
            }
            LanguageItemView("English", selectLanguageIndex.value == 1) {
                selectLanguageIndex.value = 1
            }
            LanguageItemView("中文", selectLanguageIndex.value == 2) {
                selectLanguageIndex.value = 2
            }
            LanguageItemView("Português", selectLanguageIndex.value == 3) {
                selectLanguageIndex.value = 3
            }
            LanguageItemView("Español", selectLanguageIndex.value == 4) {
                selectLanguageIndex.value = 4
            }
            LanguageItemView("Deutsch", selectLanguageIndex.value == 5) {
                selectLanguageIndex.value = 5
            }
            LanguageItemView("Français", selectLanguageIndex.value == 6) {
                selectLanguageIndex.value = 6
            }
            LanguageItemView("Indonesia", selectLanguageIndex.value == 7) {
                selectLanguageIndex.value = 7
            }
            LanguageItemView("عرب", selectLanguageIndex.value == 8) {
                selectLanguageIndex.value = 8
            }
            LanguageItemView("Italiano", selectLanguageIndex.value == 9) {
                selectLanguageIndex.value = 9
            }
            LanguageItemView("Türkçe", selectLanguageIndex.value == 10) {
                selectLanguageIndex.value = 10
            }
            LanguageItemView("にほんご", selectLanguageIndex.value == 11) {
                selectLanguageIndex.value = 11
            }
            LanguageItemView("한국어", selectLanguageIndex.value == 12) {
                selectLanguageIndex.value = 12
            }
        }
    }

    /**
     * The icon parameter is passed straight to CoilAsyncImage. Every caller in this class passes a
     * drawable resource id.
     */
    @Composable
    private fun SettingItemView(title: String, icon: Any, click: () -> Unit) {
        Row(
            modifier = Modifier
                .composeClick { click() }
                .padding(horizontal = 16.dp)
                .padding(top = 16.dp)
                .fillMaxWidth()
                .height(66.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(Color.White),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Spacer(Modifier.width(20.dp))
            CoilAsyncImage(Modifier.size(38.dp), icon)
            Spacer(Modifier.width(12.dp))
            Text(title, fontSize = 15.sp)
            Spacer(Modifier.weight(1f))
            CoilAsyncImage(Modifier.size(20.dp), R.drawable.icon_arrow_right)
            Spacer(Modifier.width(14.dp))
        }
    }


    @Composable
    fun SettingScreenView(controller: NavHostController) {
        // The top background image is drawn first in the Box, and the Column is drawn over it,
        // starting below the status bar.
        Box(modifier = Modifier.fillMaxSize()) {
            CoilAsyncImage(Modifier.fillMaxWidth(), R.drawable.bg_top, ContentScale.FillWidth)
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier
                    .fillMaxWidth()
                    .statusBarsPadding()
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(44.dp)
                ) {
                    CoilAsyncImage(Modifier
                        .composeClick {
                            // On this route, onBackPressed reaches the activity-level BackHandler
                            // from onCreate, which finishes the activity.
                            onBackPressed()
                        }
                        .padding(horizontal = 16.dp)
                        .size(24.dp),
                        R.drawable.icon_arrow
                    )
                    Text(stringResource(R.string.setting), fontSize = 17.sp, fontWeight = FontWeight.Bold)
                }
                Spacer(Modifier.height(7.dp))
                CoilAsyncImage(Modifier.size(66.dp), R.mipmap.icon_logo)
                Spacer(Modifier.height(16.dp))
                AppIcon()
                SettingItemView(stringResource(R.string.share_app), R.drawable.icon_set_share) {
                    // Sends a plain-text share intent whose text is the store link built from this
                    // app's packageName. Any exception, such as no app able to receive it, is
                    // caught and ignored, so the tap then does nothing.
                    try {
                        val intent = Intent()
                        intent.action = Intent.ACTION_SEND
                        intent.putExtra(
                            Intent.EXTRA_TEXT,
                            "https://play.google.com/store/apps/details?id=${packageName}"
                        )
                        intent.type = "text/plain"
                        startActivity(intent)
                    } catch (e: Exception) {
                    }
                }
                SettingItemView(stringResource(R.string.language_selection), R.drawable.icon_set_language) {
                    // Logs the show event, then navigates to the "language" route registered in
                    // onCreate.
                    App.firebaseEvent("language_show", "语言选择展示") { }
                    controller.navigate("language")
                }
                SettingItemView(stringResource(R.string.rate_us), R.drawable.icon_set_rate) {
                    // Only raises the flag; the dialog itself is composed in onCreate.
                    showRateView.value = true
                }
                SettingItemView(stringResource(R.string.privacy_policy), R.drawable.icon_set_privacy) {
                    openInBrowser("https://docs.example/privacy-policy")
                }
            }
        }
    }

    /**
     * Starts MainActivity with CLEAR_TASK and NEW_TASK, which removes every activity in the
     * current task, this one included, and makes MainActivity the new root. Screens are therefore
     * rebuilt after the language change. overridePendingTransition(0, 0) turns off the switch
     * animation.
     */
    private fun reStartActivity() {
        Intent(this, MainActivity::class.java).also {
            it.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(it)
            overridePendingTransition(0, 0)
        }
    }

    @Composable
    fun RateWidget(modifier: Modifier) {
        val context = LocalContext.current
        // The scale runs linearly from 1 to 1.1 in 500 ms and then reverses, so one full pulse
        // takes 1 s and repeats for as long as the widget is composed.
        val infiniteTransition = rememberInfiniteTransition(label = "scaleAnimation")
        val scale by infiniteTransition.animateFloat(
            initialValue = 1f,
            targetValue = 1.1f,
            animationSpec = infiniteRepeatable(
                animation = tween(500, easing = LinearEasing),
                repeatMode = RepeatMode.Reverse
            ),
            label = ""
        )

        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.SpaceAround,
            modifier = modifier
                .fillMaxWidth()
                .height(118.dp)
                .clip(RoundedCornerShape(18.dp))
                .background(Color.White)
        ) {
            Text("What do you think of our app?", fontSize = 16.sp, fontWeight = FontWeight.Bold)
            // Shows five stars, indices 0 to 4. The first four use icon_rate_ed and the last uses
            // icon_rate_not.
            Row {
                (0..4).forEach { index ->
                    // only the last star pulses
                    val isLastStar = index == 4
                    CoilAsyncImage(
                        Modifier
                            .padding(horizontal = 11.dp)
                            .size(38.dp)
                            .graphicsLayer(
                                scaleX = if (isLastStar) scale else 1f,
                                scaleY = if (isLastStar) scale else 1f
                            )
                            .composeClick {
                                // Only the fourth and fifth stars (index 3 or 4) open the store
                                // listing for context.packageName. A tap on index 2, for example,
                                // just closes the dialog.
                                if (index >= 3) {
                                    context.startActivity(
                                        Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse("https://play.google.com/store/apps/details?id=${context.packageName}")
                                        )
                                    )
                                }
                                // Every star tap closes the dialog, whether or not the store was
                                // opened.
                                showRateView.value = false
                            },
                        if (isLastStar) R.drawable.icon_rate_not else R.drawable.icon_rate_ed
                    )
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The activity-level BackHandler is composed before the NavHost. While the language route
        // is shown, that route's BackHandler is the later registered one and takes precedence; on
        // the settings route, back finishes the activity.
        setContent {
            BackHandler { finish() }

            val controller = rememberNavController()

            // "setting" is the start route. Both route composables receive the same controller, so
            // they can navigate and pop within this one back stack.
            NavHost(navController = controller, startDestination = "setting", modifier = Modifier) {
                composable("setting") { SettingScreenView(controller) }
                composable("language") { LanguageScreenView(controller) }
            }

            // The dialog is composed outside the NavHost, so it can cover either route. Its
            // onDismissRequest clears the flag, which removes it on the next recomposition.
            if(showRateView.value) {
                Dialog(onDismissRequest = { showRateView.value = false }) {
                    RateWidget(Modifier)
                }
            }
        }
    }

    fun openInBrowser(url: String){
        var url = url
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://$url"
        }
        // Opens the resulting URI with a VIEW intent.
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        startActivity(intent)
    }
}
