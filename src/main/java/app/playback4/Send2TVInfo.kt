/*
 * Holds the TV connection state and what is playing there; the defaults mean not connected, no
 * device type, content id -1 and UNKNOWN media type.
 */
package app.playback4

import com.melvero.mca.gvpclient.model.type.MediaType

data class Send2TVInfo(
    var isConnected: Boolean = false,
    var deviceType: String = "",
    var playingContentId: Long = -1,
    var playingMediaType: MediaType = MediaType.UNKNOWN
) {
    override fun toString(): String {
        return "Send2TVInfo(isConnected=$isConnected, deviceType='$deviceType', playingContentId=$playingContentId, playingMediaType=$playingMediaType)"
    }
}
