/*
 * Posts one high-priority notification built from a custom layout, and tapping it opens the
 * caller's intent or else the splash screen. initNotification must run first: it sets the manager
 * that sendExecNotify uses, and on Android O and later it also registers the channel that the
 * builder names.
 */
package com.ixvivio.pdf.notify

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.RemoteViews

import com.ixvivio.pdf.ui.SplashActivity
import com.pdf.ai.scanner.R

import androidx.core.app.NotificationCompat

object NotifyUtils {

  val channelId = "channelId"

  val channelName: String = "pdf_notify"

  /**
   * Only initNotification sets this, so reading it before that call throws
   * UninitializedPropertyAccessException.
   */
  lateinit var notificationManager: NotificationManager

  fun initNotification(context: Context) {
    // Notification channels exist only from API 26; older versions just need the manager.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      val channel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH)
      notificationManager = (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
      notificationManager.createNotificationChannel(channel)
    } else {
      notificationManager = (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
    }
  }

  fun sendExecNotify(
    context: Context,
    myIntent: Intent? = null,
    isSuccess: Boolean = false
  ) {
    // A true isSuccess selects notify_success and false selects notify_translate, and the same
    // views serve both the collapsed and expanded forms.
    val contentView = if (isSuccess) {
      RemoteViews(context.packageName, R.layout.notify_success)
    } else {
      RemoteViews(context.packageName, R.layout.notify_translate)
    }
    // Because the request code is always 0 and FLAG_UPDATE_CURRENT is set, each call reuses one
    // PendingIntent and replaces its extras with the newest intent.
    val pendingIntent = PendingIntent.getActivity(
      context,
      0,
      myIntent ?: Intent(context, SplashActivity::class.java),
      PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
    )
    contentView.setOnClickPendingIntent(R.id.root, pendingIntent)
    val builder = NotificationCompat.Builder(context, channelId)
    builder.setPriority(Notification.PRIORITY_HIGH)
    builder.setCustomContentView(contentView)
    builder.setCustomBigContentView(contentView)
    builder.setSmallIcon(R.mipmap.icon_logo)
    builder.setAutoCancel(true)
    builder.setOngoing(false)
    builder.setContentIntent(pendingIntent)
    val deletePendingIntent = PendingIntent.getActivity(
      context,
      0,
      Intent(),
      PendingIntent.FLAG_IMMUTABLE,
    )
    builder.setDeleteIntent(deletePendingIntent)
    val notification = builder.build()
    // With the fixed id 0, each new notification replaces the previous one instead of stacking.
    notificationManager.notify(0, notification)
  }
}
