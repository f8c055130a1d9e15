package livechannel.playback

import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.interfaces.isHomeBlockingByHomeZoneStatus
import com.melvero.mca.gvpclient.model.type.HomeZoneStatus

/**
 * Determines whether the channel is blocked by the user's home zone status.
 */
fun isHomeBlocking(channel: LiveChannel, status: HomeZoneStatus): Boolean {
    // Passes the arguments through unchanged. The decision rests entirely on the channel's
    // isHomeBlockingByHomeZoneStatus.
    return isHomeBlockingByStatus(
        liveChannel = channel,
        homeZoneStatus = status
    )
}

/**
 * Core validation by home zone status.
 */
private fun isHomeBlockingByStatus(liveChannel: LiveChannel, homeZoneStatus: HomeZoneStatus): Boolean {
    return liveChannel.isHomeBlockingByHomeZoneStatus(homeZoneStatus)
}
