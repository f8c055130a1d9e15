/*
 * Picks the activity's requested screen orientation: a forced request locks to sensor landscape,
 * large screens and tablets with rotation enabled get full sensor rotation, and everything else is
 * locked to portrait.
 */
package app.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import app.channel3.isTablet
import util.log.PayTvLog

@SuppressLint("SourceLockedOrientationActivity")
fun Activity.setForceLandscape(forceLandscape: Boolean = false) {
    if (forceLandscape) {
        lockLandscape()
    } else {
        applyOrientation()
    }
}

/**
 * Human readable orientation name
 */
fun Configuration.orientationName(): String =
    when (orientation) {
        Configuration.ORIENTATION_LANDSCAPE -> "Landscape"
        Configuration.ORIENTATION_PORTRAIT -> "Portrait"
        Configuration.ORIENTATION_UNDEFINED -> "Undefined"
        else -> "Unknown"
    }

// region Orientation locking
private fun Activity.applyOrientation() {
    // The tablet check runs only when tablet rotation is enabled, and a large screen wins
    // regardless of that setting.
    if (DeviceUtils.isLargeScreenDevice() || (DeviceUtils.isTabletRotationEnabled() && this.isTablet())) {
        lockUserLandscape()
    } else {
        lockPortrait()
    }
}

fun Activity.lockUserLandscape() { PayTvLog.d(javaClass.name)
    // Despite the name, full sensor lets the screen turn to any of the four orientations.
    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
}

fun Activity.lockLandscape() { PayTvLog.d(javaClass.name)
    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
}

fun Activity.lockPortrait() { PayTvLog.d(javaClass.name)
    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
}
// endregion
