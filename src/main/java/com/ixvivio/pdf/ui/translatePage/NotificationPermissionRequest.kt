/*
 * Asks the user for the notification-posting permission through the util permission helper. Its
 * callbacks are empty, so neither a grant nor a denial changes anything.
 */
package com.ixvivio.pdf.ui.translatePage

import util.PermissionCallback
import util.PermissionRequest

/**
 * Requests the `POST_NOTIFICATIONS` permission. The result is ignored.
 */
internal object NotificationPermissionRequest : () -> Unit {
    override fun invoke() {
        val permissions = arrayOf("android.permission.POST_NOTIFICATIONS")
        val request = PermissionRequest()
        request.permissions = permissions
        // Set as the shared pending request before the callback is attached and the request is
        // sent.
        PermissionRequest.pending = request
        request.callback = object : PermissionCallback {
            override fun onGranted(granted: List<String>) {
            }

            override fun onDenied(
                deniedForever: List<String>,
                denied: List<String>
            ) {
            }
        }
        request.request()
    }
}
