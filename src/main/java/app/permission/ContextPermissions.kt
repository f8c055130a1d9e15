package app.permission

import android.content.Context
import android.content.pm.PackageManager
import app.config.observers.a_2

/**
 * A null context counts as not granted, and a_2.a is not called then.
 */
internal fun Context?.isPermissionGranted(permission: String): Boolean =
    this != null && a_2.a(this, permission) == PackageManager.PERMISSION_GRANTED
