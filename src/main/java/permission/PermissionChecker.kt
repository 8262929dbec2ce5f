/*
 * Answers runtime permission questions through AndroidX: whether permissions are granted, whether
 * a rationale should be shown, and whether a request result grants everything. hasPermission and
 * hasPermissions are plain aliases of hasSelfPermissions.
 */
package permission

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/** Runtime permission checks used by the permission prompts. */
object PermissionChecker {
    /**
     * True only if every permission is granted; with no permissions passed, all returns true.
     */
    @JvmStatic
    fun hasSelfPermissions(context: Context, vararg permissions: String): Boolean =
            permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    @JvmStatic
    fun hasPermission(context: Context, vararg permissions: String) = hasSelfPermissions(context, *permissions)

    @JvmStatic
    fun hasPermissions(context: Context, vararg permissions: String) = hasSelfPermissions(context, *permissions)

    /**
     * True as soon as one permission needs a rationale; an empty list gives false.
     */
    @JvmStatic
    fun shouldShowRationale(activity: Activity, vararg permissions: String): Boolean =
            permissions.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }

    /**
     * An empty result array counts as not granted, unlike hasSelfPermissions, which treats no
     * permissions as granted.
     */
    @JvmStatic
    fun allGranted(vararg grantResults: Int): Boolean =
            grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
}
