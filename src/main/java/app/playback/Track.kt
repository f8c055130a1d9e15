/*
 * Holds one media track's id, bitrate, codec, language, optional url and track type in a mutable
 * data class.
 */
package app.playback

import app.player.TrackType
import com.melvero.mca.common.domain.player.CodecType

/**
 * The private order, description and codec still count in equals, hashCode, toString and copy.
 */
data class Track(
    var trackId: Int = -1,
    var bitrate: Int = -1,
    private var order: Int = -1,
    private var description: String = "",
    private var codec: String = "",
    val codecType: CodecType? = null,
    var language: String = "",
    val url: String? = null,
    val trackType: TrackType = TrackType.UNKNOWN
)
