// Stand-in for the renamed runtime-permission helper's callback (not served; permission.PermissionListener is this).
package util

interface PermissionCallback {
    fun onGranted(granted: List<String>)

    fun onDenied(deniedForever: List<String>, denied: List<String>)
}
