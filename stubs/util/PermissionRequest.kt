// Stand-in for the renamed runtime-permission helper (not served; permission.PermissionRequest is this): asks through the top activity and reports.
package util

import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.ixvivio.pdf.base.AppManager
import prefs.IntPrefs

class PermissionRequest {
    var permissions: Array<String> = emptyArray()
    var callback: PermissionCallback? = null

    fun request() {
        val (declared, undeclared) = partition(*permissions)
        val missing = declared.filterNot { isGranted(it) }
        if (missing.isEmpty()) {
            report(declared, undeclared, emptyList())
            return
        }
        val activity = AppManager.lastActivity as ComponentActivity
        lateinit var launcher: ActivityResultLauncher<Array<String>>
        launcher = activity.activityResultRegistry.register(
            "permission_" + System.nanoTime(),
            ActivityResultContracts.RequestMultiplePermissions()
        ) { result ->
            launcher.unregister()
            val denied = missing.filter { result[it] != true }
            report(declared - denied.toSet(), undeclared + denied.filterNot { activity.shouldShowRequestPermissionRationale(it) },
                denied.filter { activity.shouldShowRequestPermissionRationale(it) })
        }
        launcher.launch(missing.toTypedArray())
    }

    // Permissions the manifest does not declare can never be granted: they count as denied for good.
    private fun report(granted: List<String>, deniedForever: List<String>, denied: List<String>) {
        if (pending === this) pending = null
        if (deniedForever.isEmpty() && denied.isEmpty()) callback?.onGranted(granted)
        else callback?.onDenied(deniedForever, denied)
    }

    companion object {
        // Holds the request in flight until its answer arrives.
        var pending: PermissionRequest? = null

        fun isGranted(permission: String): Boolean =
            ContextCompat.checkSelfPermission(IntPrefs.getApp(), permission) == PackageManager.PERMISSION_GRANTED

        // first: the permissions the manifest declares, second: the ones it does not.
        fun partition(vararg permissions: String): Pair<List<String>, List<String>> {
            val app = IntPrefs.getApp()
            val declared = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS)
                .requestedPermissions.orEmpty()
            return permissions.partition { it in declared }
        }
    }
}
