/*
 * Shows a splash screen that first runs the ad SDK's GDPR step, then starts ad loading and waits a
 * bounded time for a start ad while a progress bar fills. After that it shows the ad or goes
 * straight to MainActivity. The LaunchedEffect runs these steps in order and shares one Animatable
 * with the progress bar. The GDPR step must finish before GlobalAdManager is initialized, and
 * navigation waits until the activity is resumed. App.coldLaunch picks the ad placement and the
 * reported entrance, and it is cleared after the first pass.
 */
package com.ixvivio.pdf.ui

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.lifecycle.withResumed
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import com.ixvivio.pdf.App
import com.ixvivio.pdf.ad.AdPlace
import com.ixvivio.pdf.ad.GlobalAdManager
import com.ixvivio.pdf.ad.ext.showFullscreen
import com.ixvivio.pdf.base.BaseActivity
import com.ixvivio.pdf.network.Repository
import com.ixvivio.pdf.ui.homePage.MainActivity
import com.ixvivio.pdf.widgets.CoilAsyncImage
import com.pdf.ai.scanner.R
import com.tradplus.ads.open.TradPlusSdk
import kotlin.coroutines.resume
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import prefs.IntPrefs

class SplashActivity : BaseActivity() {
    /**
     * Upper bound on waiting for the start ad, in milliseconds: the "launchTime" preference is
     * read in seconds, so the default of 5 gives 5000.
     */
    var maxWait = 1000 * (IntPrefs.getInt("launchTime", 5))
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // Progress from 0f to 1f, written by the effect and read by the progress bar.
            val anim = remember { Animatable(0f) }
            LaunchedEffect(Unit) {
                val activity = this@SplashActivity
                // Suspends the effect until a branch calls resume; every branch resumes with true,
                // and the value is not used.
                suspendCancellableCoroutine { continuation ->
                    if (!TradPlusSdk.isFirstShowGDPR(activity)) {
                        TradPlusSdk.setGDPRListener(object : TradPlusSdk.TPGDPRListener {
                            override fun failed(errormsg: String) {
                                TradPlusSdk.showUploadDataNotifyDialog(
                                    activity,
                                    object : TradPlusSdk.TPGDPRAuthListener {
                                        override fun onAuthResult(i: Int) {
                                            TradPlusSdk.setIsFirstShowGDPR(activity, true)
                                            continuation.resume(true)
                                        }
                                    },
                                    "file:////android_asset/privacy_policy_setting"
                                )
                            }

                            override fun success(msg: String) {
                                // When isEUTraffic returns false, no dialog is shown and the
                                // effect continues at once.
                                if (TradPlusSdk.isEUTraffic(activity)) {
                                    TradPlusSdk.showUploadDataNotifyDialog(
                                        activity,
                                        object : TradPlusSdk.TPGDPRAuthListener {
                                            override fun onAuthResult(i: Int) {
                                                TradPlusSdk.setIsFirstShowGDPR(activity, true)
                                                continuation.resume(true)
                                            }
                                        },
                                        "file:////android_asset/privacy_policy_setting"
                                    )
                                }else{
                                    continuation.resume(true)
                                }
                            }
                        })
                    } else {
                        continuation.resume(true)
                    }
                }
                // Runs only after the GDPR step has resumed the effect.
                GlobalAdManager.init(activity)
                GlobalAdManager.loadAd(activity) {
                    setPlace(AdPlace.allPlace)
                }
                //同时进行 广告和进度播放，最长等待maxWait毫秒
                val animJob = launch {
                    anim.animateTo(1f, tween(10 * 1000, easing = LinearEasing))
                }
                // Waits until the start ad loads or maxWait elapses; a timeout yields null, which
                // is ignored, so launch goes on either way.
                withTimeoutOrNull(maxWait.milliseconds) {
                    GlobalAdManager.loadStartAd(activity, AdPlace.start).awaitLoaded()
                }
                // Fetched again after the wait to get the handle that is shown below.
                val ad = GlobalAdManager.loadStartAd(activity, AdPlace.start)
                //动画结束前退出，加速一直到100%
                if (!animJob.isCompleted) {
                    animJob.cancelAndJoin()
                    //800ms加载完成
                    val speedTime = 800 * (1f - anim.value)
                    // Skips the extra animation when the bar is already full, since that would
                    // give a zero duration.
                    if (speedTime > 0) {
                        anim.animateTo(1f, tween(speedTime.toInt(), easing = LinearEasing))
                    }
                }
                // The block runs only once the lifecycle reaches RESUMED, so the ad and the next
                // screen are not opened while the activity is in the background.
                activity.withResumed {
                    var placement = "o_start_hot"
                    // Cold and hot launches each have their own remote config switch; with a
                    // switch off, MainActivity opens without an ad.
                    if (App.coldLaunch) {
                        if (Repository.config.o_start_cold) {
                            // In this branch coldLaunch is true, so "o_start_cold" is passed;
                            // MainActivity is started from the callback after the fullscreen ad.
                            ad.use().showFullscreen(activity, if (App.coldLaunch) {
                                    placement = "o_start_cold"
                                placement
                            }else placement){
                                activity.startActivity(Intent(activity,MainActivity::class.java))
                            }
                        } else {
                            activity.startActivity(Intent(activity,MainActivity::class.java))
                        }
                    } else {
                        if (Repository.config.o_start_hot) {
                            // Here coldLaunch is false, so the expression leaves the placement at
                            // "o_start_hot".
                            ad.use().showFullscreen(activity, if (App.coldLaunch) {
                                placement = "o_start_cold"
                                placement
                            }else placement){
                                activity.startActivity(Intent(activity,MainActivity::class.java))
                            }
                        } else {
                            activity.startActivity(Intent(activity,MainActivity::class.java))
                        }
                    }
                    //上报进入启动页事件
                    if (App.coldLaunch) {
                        // Cleared after the first pass, so later splash entries in the same
                        // process count as hot launches and report "open".
                        App.coldLaunch = false
                        App.firebaseEvent("enter_start", "进入启动页") {
                            it.param("entrance", "first")
                        }
                    } else {
                        App.firebaseEvent("enter_start", "进入启动页") {
                            it.param("entrance", "open")
                        }
                    }
                }
            }
            Box(
                modifier = Modifier.fillMaxSize()
            ) {
                //背景图
                    CoilAsyncImage(
                    model = R.drawable.bg_top,
                    modifier = Modifier.fillMaxWidth()
                )
                //LOGO
                val composition by rememberLottieComposition(LottieCompositionSpec.Asset("anim/splash.json"))

                // 显示动画，并设置循环播放
                LottieAnimation(
                    composition = composition,
                    modifier = Modifier
                        .align(Alignment.Center)
                        .fillMaxWidth(),
                    iterations = LottieConstants.IterateForever,
                    contentScale = ContentScale.None
                )
                // Reads anim.value during composition, so the bar redraws as the animation
                // advances.
                LinearProgressIndicator(
                    progress = anim.value,
                    modifier = Modifier
                        .padding(bottom = 30.dp)
                        .align(Alignment.BottomCenter)
                        .fillMaxWidth(0.9f)
                        .height(10.dp),
                    color = Color.Black
                )
            }
        }
    }
}
