// Stand-in for the renamed notification-channel helper (not served): builds the platform NotificationChannel.
package r1

import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import androidx.annotation.RequiresApi

object ChannelFactory {
    // The platform channel needs no setup before create().
    fun prepare() {}

    @RequiresApi(Build.VERSION_CODES.O)
    fun create(id: String, name: String): NotificationChannel =
        NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH)
}
