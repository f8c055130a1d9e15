/*
 * Shows a snackbar on the activity's root view when the launching intent carries the successful
 * channel-map selection flag.
 */
package app.activity

import android.app.Activity
import android.view.View
import app.resources.getStringWithParams
import app.snackbar2.ErrorSnackbar
import com.melvero.mca.go.R
import delegates.ChannelMapFtuDelegate

class ChannelMapFtuHelper : ChannelMapFtuDelegate {

    override fun Activity.showChannelMapFtu() {
        val isSuccessfulChannelMapSelection =
            intent?.getBooleanExtra("extra_successful_channel_map_ftu_selection", false) ?: false
        if (isSuccessfulChannelMapSelection) {
            val rootView: View = window.decorView.rootView
            val ftuMessage = ErrorSnackbar.make(
                view = rootView,
                text = getStringWithParams(R.string.faultyFTUChannelMapSubtitle)
            )
            // make may return null, and then nothing is tracked.
            ftuMessage?.trackDismiss()
        }
    }
}
