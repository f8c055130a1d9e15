/*
 * Forwards every channel map value it receives to AnalyticsTracker unchanged.
 */
package app.breadcrumb.model

import analytics.browse.AnalyticsTracker
import app.config2.ChannelMapListener

class ChannelMapBridge : ChannelMapListener {
    override fun onChannelMap(channelMap: Long) {
        AnalyticsTracker.sendChannelMapChanged(channelMap)
    }
}
