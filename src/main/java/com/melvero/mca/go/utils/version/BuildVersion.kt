package com.melvero.mca.go.utils.version

import android.os.Build

/** The API level the app runs on. */
object BuildVersion {

    /** True when the device runs [version] (a Build.VERSION_CODES value) or later. */
    @JvmStatic
    fun isAtLeast(version: Int): Boolean = Build.VERSION.SDK_INT >= version
}
