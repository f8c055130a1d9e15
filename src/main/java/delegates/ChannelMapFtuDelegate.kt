package delegates

import android.app.Activity

/**
 * Shows the channel map first-use result that the launching intent reports.
 */
interface ChannelMapFtuDelegate {
    fun Activity.showChannelMapFtu()
}
