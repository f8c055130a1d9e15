/*
 * Offers a warm-up hook that does nothing and an availability check that always returns true.
 */
package app.platform

import android.app.Activity
import android.content.Context

object DeviceFeatureChecker {
    fun warmUp(context: Context) {}

    fun isAvailable(activity: Activity): Boolean {
        return true
    }

}
