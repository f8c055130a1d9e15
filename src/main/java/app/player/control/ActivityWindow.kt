package app.player.control

import android.app.Activity
import app.util.setForceLandscape

/**
 * Sets a screen's window up before its content is laid out: the orientation the device allows
 * (phones held in portrait, tablets and large screens following the sensor).
 */
fun setupActivityWindow(activity: Activity) {
    activity.setForceLandscape()
}
