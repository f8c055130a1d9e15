/*
 * Launches by handing the stored, possibly null Activity to AlertHelper's generic error display.
 */
package app.analytics

import android.app.Activity
import app.alert.AlertHelper
import org.koin.core.component.KoinComponent

class ActivityLauncherImpl(
    private val activity: Activity?
) : ActivityLauncher, KoinComponent {
    override fun launch() {
        AlertHelper.showGenericError(activity)
    }
}
