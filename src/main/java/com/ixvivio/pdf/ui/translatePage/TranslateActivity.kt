/*
 * Runs the PDF translation flow for one file. onCreate reads the PdfFile passed under "path",
 * renders its first-page thumbnail and builds a navigation host that starts on "translate", with
 * the graph supplied by TranslateNavGraph. On the language screen, Continue calls nextStep. On
 * Android 13 and above, nextStep may first ask for notification permission; whatever the answer,
 * execTranslate then starts the view model's translation, moves to "translate_animate" and posts a
 * notification. The companion translatingJob is shared by every instance, so a newly created
 * activity opens on the animation while a job is still active.
 */
package com.ixvivio.pdf.ui.translatePage

import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.viewModels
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
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.app.NotificationManagerCompat
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import com.ixvivio.pdf.App
import com.ixvivio.pdf.ad.GlobalAdManager
import com.ixvivio.pdf.ad.ext.showFullscreen
import com.ixvivio.pdf.base.BaseActivity
import com.ixvivio.pdf.composeClick
import com.ixvivio.pdf.dialogs.MyButton
import com.ixvivio.pdf.network.NetworkManager
import com.ixvivio.pdf.network.Repository
import com.ixvivio.pdf.notify.NotifyUtils
import com.ixvivio.pdf.ui.homePage.logic.PdfFile
import com.ixvivio.pdf.ui.theme.ColorPdf
import com.ixvivio.pdf.utils.PdfUtils
import com.ixvivio.pdf.widgets.CoilAsyncImage
import com.pdf.ai.scanner.R
import kotlinx.coroutines.Job
import prefs.IntPrefs
import util.PermissionCallback
import util.PermissionRequest

class TranslateActivity : BaseActivity() {
    /**
     * Scoped to this activity by viewModels(), so it outlives configuration changes; execTranslate
     * is where work is handed to it.
     */
    internal val viewModel: TranslateViewModel by viewModels()
    /**
     * Set once in onCreate. Later code dereferences it with !!, relying on onCreate having
     * finished the activity before any content is set when the extra is missing.
     */
    internal var pdfFile: PdfFile? = null

    @Composable
    internal fun AnimateScreen(pdfFile: PdfFile) {
        // Back from the progress screen closes the activity at once, with none of the ad step that
        // TranslateScreen's back handler may run.
        BackHandler(enabled = true) {
            finish()
        }
        val animationSize = 240
        val horizontalPadding = 16
        Box(
            Modifier
                .fillMaxSize()
        ) {
            CoilAsyncImage(
                Modifier.fillMaxWidth(),
                R.drawable.ai_top
            )
            CoilAsyncImage(
                Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth(),
                R.drawable.ai_bottom
            )
            // The arrow goes through the back dispatcher rather than calling finish directly, so
            // it reaches the BackHandler above and behaves exactly like the system back gesture.
            CoilAsyncImage(
                Modifier
                    .composeClick { onBackPressedDispatcher.onBackPressed() }
                    .statusBarsPadding()
                    .padding(16.dp)
                    .size(24.dp),
                R.drawable.icon_arrow
            )
            // The weighted spacers share the column's spare height equally, so the file block, the
            // notification prompt and the animation sit at even gaps whatever the screen height.
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier.fillMaxWidth()
            ) {
                Spacer(Modifier.weight(1f))
                // The 7dp vertical padding leaves 100 - 2 × 7 = 86dp of height inside this box.
                // The icon's 100dp request is held to that, and FillHeight scales the drawable to
                // those 86dp.
                Box(
                    modifier = Modifier
                        .size(100.dp)
                        .background(
                            Color(0xFFFFEEEE),
                            RoundedCornerShape(10.dp)
                        )
                        .padding(vertical = 7.dp)
                ) {
                    CoilAsyncImage(
                        Modifier
                            .align(Alignment.Center)
                            .size(100.dp, 100.dp),
                        R.drawable.icon_pdf,
                        contentScale = ContentScale.FillHeight
                    )
                }
                Spacer(Modifier.height(20.dp))
                // One line at 90% of the width, so long file names are clipped rather than pushing
                // the layout down.
                Text(
                    pdfFile.fileName,
                    textAlign = TextAlign.Center,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                    color = Color.Black,
                    maxLines = 1,
                    modifier = Modifier.fillMaxWidth(0.9f)
                )
                Spacer(Modifier.weight(1f))
                // This is read during composition and is not Compose state, so turning
                // notifications on elsewhere does not by itself redraw the screen and remove the
                // prompt.
                if (!NotificationManagerCompat.from(IntPrefs.getApp()).areNotificationsEnabled()) {
                    // The 16dp padding comes before the background, so the grey card is inset from
                    // the screen edges; the later 17dp padding then insets the text inside the
                    // card.
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier
                            .composeClick {
                            }
                            .padding(horizontal = horizontalPadding.dp)
                            .fillMaxWidth()
                            .height(80.dp)
                            .background(
                                Color(0xFFF8F9FA),
                                RoundedCornerShape(8.dp)
                            )
                            .padding(horizontal = 17.dp)
                    ) {
                        Text(
                            stringResource(R.string.we_will_notify_you_via_push_notification),
                            modifier = Modifier.weight(1f),
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Bold
                        )
                        Box(
                            modifier = Modifier
                                .size(61.dp, 32.dp)
                                .background(
                                    Color(0xFF383F4D),
                                    RoundedCornerShape(8.dp)
                                )
                        ) {
                            Text(
                                stringResource(R.string.open),
                                modifier = Modifier.align(Alignment.Center),
                                color = Color.White,
                                fontSize = 13.sp
                            )
                        }
                    }
                }
                // 翻译中
                Spacer(Modifier.weight(1f))
                Box(
                    Modifier.wrapContentSize()
                ) {
                    // The composition is null until the asset has loaded, and LottieAnimation
                    // draws nothing until then; the percentage text still shows meanwhile.
                    val composition =
                        rememberLottieComposition(
                            LottieCompositionSpec.Asset(
                                "anim/ai_loading.json"
                            )
                        ).value
                    // ContentScale.None draws the animation at its native size inside the 240dp
                    // box instead of stretching it.
                    LottieAnimation(
                        composition,
                        Modifier.size(animationSize.dp),
                        iterations = LottieConstants.IterateForever,
                        contentScale = ContentScale.None
                    )
                    //动画进度效果
                    val percent = remember { mutableStateOf(1) }
                    // Keyed on Unit, so this runs once while the screen stays composed. The label
                    // counts up from 1% by one each second.
                    LaunchedEffect(Unit) {
                        // The loop receives the effect's CoroutineScope, so it is cancelled as
                        // soon as AnimateScreen leaves composition.
                        AnimateScreenProgressLoop(percent)(this)
                    }
                    // Box children stack, so the percentage is drawn centred on top of the
                    // animation.
                    Text(
                        text = "${percent.value}%",
                        modifier = Modifier.align(Alignment.Center),
                        fontSize = 32.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }

                Spacer(Modifier.weight(1f))
            }
        }
    }

    @Composable
    private fun ProgressView(modifier: Modifier) {
        val barHeight = 10
        // Refreshed with the column's root bounds on every layout pass.
        var viewSize by remember { mutableStateOf(Rect.Zero) }
        val fFraction = remember { mutableStateOf(0f) }
        val isAnimating = remember { mutableStateOf(true) }
        // Keyed on the flag's value: when isAnimating changes, the running loop is cancelled and
        // ProgressViewLoop starts again with the new state.
        LaunchedEffect(isAnimating.value) {
            ProgressViewLoop(isAnimating, fFraction)(this)
        }
        // The 20dp padding is applied before fillMaxWidth(0.8f), so the fraction is taken of the
        // padded width. For example, a 400dp parent leaves 360dp, and the bar is 288dp wide.
        Column(
            verticalArrangement = Arrangement.Top,
            modifier = modifier
                .onGloballyPositioned {
                    viewSize = it.boundsInRoot()
                }
                .padding(horizontal = 20.dp)
                .fillMaxWidth(0.8f)
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(barHeight.dp)
                    .background(
                        Color(0xFFEDF2F6),
                        RoundedCornerShape(6.dp)
                    )
            ) {
                // The filled part takes fFraction of the track's width, so 0.25 paints the first
                // quarter; the 0.8 factor above has already been applied to the track.
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth(fFraction.value)
                        .height(barHeight.dp)
                        .background(
                            Color(0xFF383F4D),
                            RoundedCornerShape(6.dp)
                        )
                )
            }
        }
    }


    @Composable
    internal fun TranslateScreen(
        bitmap: Bitmap,
        navController: NavHostController,
    ) {
        val horizontalPadding = 16

        BackHandler {
            // A config flag decides whether back first shows the "i_translate_back" fullscreen ad.
            // Both paths end in finish; with the ad, finish only runs in the ad's completion
            // callback.
            if (Repository.config.i_translate_back) {
                GlobalAdManager.loadIntAd(this, "finish").use().showFullscreen(
                    this,
                    "i_translate_back"
                ) {
                    finish()
                }
            } else {
                finish()
            }
        }
        // verticalScroll gives its content unbounded height, which is why the list below needs a
        // fixed height.
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .fillMaxSize()
                .background(Color.White)
                .statusBarsPadding()
                .navigationBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(44.dp)
                    .background(
                        Color.White,
                    ),
                verticalAlignment = Alignment.CenterVertically
            ) {
                CoilAsyncImage(
                    Modifier
                        .composeClick { onBackPressedDispatcher.onBackPressed() }
                        .padding(horizontal = 16.dp)
                        .size(24.dp),
                    model = R.drawable.icon_arrow
                )
                Text(
                    stringResource(R.string.language_options),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold
                )
            }

            Spacer(Modifier.height(44.dp))
            // The bitmap is the first-page thumbnail from onCreate, shown in a 107 × 144dp
            // portrait frame.
            CoilAsyncImage(
                Modifier
                    .size(107.dp, 144.dp)
                    .border(1.dp, ColorPdf.borderColor, RoundedCornerShape(8.dp)),
                bitmap,
            )
            Spacer(Modifier.height(18.dp))
            // pdfFile is non-null here because onCreate only calls setContent after the extra has
            // been read successfully.
            Text(
                pdfFile!!.fileName,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                modifier = Modifier.fillMaxWidth(0.9f)
            )
            Spacer(Modifier.height(35.dp))

            // A lazy list inside a vertically scrolling parent must have a bounded height, or
            // Compose throws on measure; the 315dp height gives the list its own inner scroll.
            LazyColumn(
                Modifier
                    .padding(horizontal = horizontalPadding.dp)
                    .fillMaxWidth()
                    .height(315.dp)
                    .background(
                        Color(0xFFF4F5F7),
                        RoundedCornerShape(8.dp)
                    )
                    .padding(16.dp)
            ) {
                // Fetched each time the list content is built; the item count below is simply the
                // size of this list.
                val languageData = NetworkManager.getLanguageData()
                // Items are addressed by index, and each row receives the whole list plus the
                // activity so it can read its entry and act on the selection.
                items(languageData.size) { index ->
                    TranslateScreenLanguageItem(
                        languageData,
                        this@TranslateActivity
                    )(this, index)
                }
            }

            Spacer(Modifier.height(37.dp))
            MyButton(
                Modifier
                    .padding(horizontal = 50.dp)
                    .fillMaxWidth()
                    .height(50.dp),
                stringResource(R.string.continues),
                bgColor = ColorPdf.OKBtn,
                textColor = Color.White,
                shape = RoundedCornerShape(8.dp),
            ) {
                nextStep(navController)
            }
        }
    }

    /**
     * The translation is started before navigating, so the animation route appears with work
     * already under way; the notification and analytics event follow.
     */
    private fun execTranslate(navController: NavHostController) {
        viewModel.translatePdf(this, pdfFile!!)
        navController.navigate("translate_animate")
        NotifyUtils.sendExecNotify(this)
        App.firebaseEvent(
            "notify_show",
            "文件翻译通知展示"
        ) {
        }
    }

    /**
     * Translation always starts in the end. The only question is whether a permission prompt comes
     * first, and the prompt is possible only on API 33 and above.
     */
    private fun nextStep(navController: NavHostController) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Only when the second list is empty does the code look at the first. If both are
            // empty, it translates without a prompt.
            val pair = PermissionRequest.partition("android.permission.POST_NOTIFICATIONS")
            if (pair.second.isEmpty()) {
                if (pair.first.isEmpty()) {
                    execTranslate(navController)
                    return
                }
                // Walks the first list: once every entry has been checked and granted, it
                // translates and returns. The first entry that is not granted breaks out to the
                // prompt. For example, a first list holding only a granted POST_NOTIFICATIONS
                // skips the prompt.
                val iterator = pair.first.iterator()
                while (true) {
                    if (!iterator.hasNext()) {
                        execTranslate(navController)
                        return
                    }
                    val perm = iterator.next()
                    if (!PermissionRequest.isGranted(perm)) {
                        break
                    } else {
                        continue
                    }
                }
            }
            // Reached when the second list is non-empty, or when any entry in the first list is
            // not granted.
            App.firebaseEvent(
                "translate_permissions_show",
                "文件翻译- 弹窗授权展示"
            ) {
            }
            PermissionRequest().apply {
                permissions = arrayOf("android.permission.POST_NOTIFICATIONS")
                // The request is stored in the static pending slot before request() runs, where
                // other code can pick it up while the system dialog is open.
                PermissionRequest.pending = this
                callback = object : PermissionCallback {
                    // A refusal still starts the translation; only the progress notification may
                    // then fail to appear.
                    override fun onDenied(deniedForever: List<String>, denied: List<String>) {
                        execTranslate(navController)
                    }

                    override fun onGranted(granted: List<String>) {
                        App.firebaseEvent(
                            "translate_permissions_click",
                            "文件翻译-弹窗授权点击"
                        ) {
                        }
                        execTranslate(navController)
                    }
                }
                request()
            }
        } else {
            // Below API 33, notifications need no runtime permission, so translation starts
            // directly.
            execTranslate(navController)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the extra is missing, the activity finishes without setting any content.
        pdfFile = intent.getParcelableExtra<PdfFile>("path")
        if (pdfFile != null) {
            // Rendered once, before content is set. If it fails, the activity closes instead of
            // showing a screen without a preview.
            val thumbNail = PdfUtils.getFirstPdfThumbnail(pdfFile!!.filePath)
            if (thumbNail == null) {
                finish()
                return
            }
            setContent {
                val navController = rememberNavController()
                val animateKey = "translate_animate"
                NavHost(
                    navController,
                    "translate",
                    modifier = Modifier.background(Color.White)
                ) {
                    TranslateNavGraph(
                        navController,
                        this@TranslateActivity,
                        thumbNail
                    )(this)
                }
                // When an earlier run's job is still active, the UI opens on the animation route
                // instead of the language picker.
                if (translatingJob != null) {
                    if (translatingJob!!.isActive) {
                        navController.navigate(animateKey)
                    }
                }
            }
        } else {
            finish()
        }
    }

    companion object {
        /**
         * Process-wide rather than per activity, so a newly created TranslateActivity can see
         * whether a translation started elsewhere is still running.
         */
        var translatingJob: Job? = null
    }
}
