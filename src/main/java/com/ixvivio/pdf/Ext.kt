/*
 * Extension helpers for the UI layer: fading a View in or out while setting its visibility,
 * formatting epoch milliseconds as text, starting an Activity chosen by type, and a Compose click
 * modifier that ignores repeat taps for a while after each tap. The View helpers take a nullable
 * receiver, so a null view makes them do nothing.
 */
package com.ixvivio.pdf

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.animation.AlphaAnimation
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Visibility is set before the 1-to-0 fade starts. AlphaAnimation changes only the drawn alpha, so
 * the view is still GONE when the fade ends.
 */
fun View?.goneAlphaAnimation(duration: Long = 1000L) {
    this?.visibility = View.GONE

    this?.let {
        val alpha = AlphaAnimation(1f, 0f).apply { this.duration = duration }
        it.startAnimation(alpha)
    }
}

fun View?.visibleAlphaAnimation(duration: Long = 500L) {
    this?.visibility = View.VISIBLE

    this?.let {
        val alpha = AlphaAnimation(0f, 1f).apply { this.duration = duration }
        it.startAnimation(alpha)
    }
}

/**
 * This works like goneAlphaAnimation, but INVISIBLE keeps the view's layout space.
 */
fun View?.invisibleAlphaAnimation(duration: Long = 500L) {
    this?.visibility = View.INVISIBLE

    this?.let {
        val alpha = AlphaAnimation(1f, 0f).apply { this.duration = duration }
        it.startAnimation(alpha)
    }
}


/**
 * This formats in the device's default time zone and locale. A new formatter is built on each
 * call, so no formatter is shared between threads. In a UTC zone, 0L gives "1970-01-01 00:00:00".
 */
@SuppressLint("SimpleDateFormat")
fun timestampToString(timestamp: Long, format: String = "yyyy-MM-dd HH:mm:ss"): String {
    val sdf = SimpleDateFormat(format)
    val date = Date(timestamp)
    return sdf.format(date)
}

/**
 * The JvmName is required because this extension and the top-level function above would otherwise
 * share the JVM signature (long, String) in the same file class.
 */
@SuppressLint("SimpleDateFormat")
@JvmName("timestampToStringExt")
fun Long.timestampToString(format: String = "yyyy-MM-dd HH:mm:ss"): String = SimpleDateFormat(format).format(Date(this))

inline fun <reified T : Activity> Activity.jumpOtherActivity() {
    startActivity(Intent(this, T::class.java))
}

/**
 * The params lambda runs on the Intent before startActivity, so any extras it adds reach the
 * target Activity.
 */
inline fun <reified T : Activity> Activity.toActivityParams(params: (Intent) -> Unit = {}) {
    val intent = Intent(this, T::class.java)
    params(intent)
    startActivity(intent)
}

@SuppressLint("ModifierFactoryUnreferencedReceiver")
fun Modifier.composeClick(
    enabled: Boolean = true,
    delay: Long = 500, // 毫秒
    onClick: () -> Unit
) = this.composed {
    // remember keeps the first value only, so later changes to enabled do not reset clicked. When
    // enabled is true, clicked starts false and the first tap is accepted.
    val clicked = remember { mutableStateOf(!enabled) }
    // The effect is keyed on clicked, so it restarts on every flip. After a tap sets clicked to
    // true, it waits delay ms and sets it back to false. With the 500 ms default, taps within 500
    // ms of the previous accepted tap are ignored.
    LaunchedEffect(clicked.value) {
        if (clicked.value) {
            kotlinx.coroutines.delay(delay)
            clicked.value = !clicked.value
        }
    }

    val isEnabled = enabled && !clicked.value
    val interactionSource = remember { MutableInteractionSource() }

    // Passing null for indication turns off the ripple. A remembered interaction source keeps the
    // same source across recompositions.
    clickable(
        interactionSource = interactionSource,
        indication = null,
        enabled = isEnabled
    ) {
        clicked.value = !clicked.value
        onClick()
    }
}
