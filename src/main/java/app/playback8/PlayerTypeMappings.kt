/*
 * Maps the client's DRM and stream type enums to the player's own types, turning any value without
 * a match into UNKNOWN.
 */
package app.playback8

import com.melvero.mca.gvpclient.model.type.DrmType
import com.melvero.mca.gvpclient.model.type.StreamType
import app.player.DrmType2
import app.player.VideoStreamType

internal fun DrmType.toPlayerDrmType(): DrmType2 {
    return when (this) {
        DrmType.WIDEVINE -> DrmType2.WIDEVINE
        // Both Widevine variants map to one player type, so the mapping cannot be reversed.
        DrmType.DASH_WIDEVINE -> DrmType2.WIDEVINE
        else -> DrmType2.UNKNOWN
    }
}

internal fun StreamType.toPlayerStreamType(): VideoStreamType {
    return when (this) {
        StreamType.DASHAVC -> VideoStreamType.DASHAVC
        StreamType.DASHEVC -> VideoStreamType.DASHEVC
        StreamType.HLS -> VideoStreamType.HLS
        else -> VideoStreamType.UNKNOWN
    }
}
