package app.permission

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/**
 * A null context counts as not granted, and ContextCompat.checkSelfPermission is not called then.
 */
internal fun Context?.isPermissionGranted(permission: String): Boolean =
    this != null && ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
