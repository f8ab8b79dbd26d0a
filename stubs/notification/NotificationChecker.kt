// Stand-in for the renamed notification-state helper (not served): asks NotificationManagerCompat.
package notification

import android.content.Context
import androidx.core.app.NotificationManagerCompat

class NotificationChecker(private val context: Context) {
    fun isEnabled(): Boolean = NotificationManagerCompat.from(context).areNotificationsEnabled()
}
