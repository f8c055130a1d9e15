/*
 * Builds a display title from the common network string, a space and the channel's title. When the
 * channel is null, the second default_channel_tuned entry replaces the title.
 */
package app.ui.selection

import android.content.Context
import app.resources.getStringArray
import app.resources.getStringWithParams
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel
import com.melvero.mca.go.R

fun Context.formatChannelTitle(channel: QuadezoChannel?): String {
    if (channel == null) {
        // The destructuring needs at least two array entries; the first entry is ignored.
        val (_, defaultChannelName) = getStringArray(R.array.default_channel_tuned)
        return "${getStringWithParams(R.string.common_network)} $defaultChannelName"
    }
    return "${getStringWithParams(R.string.common_network)} ${channel.channelTitle}"
}
