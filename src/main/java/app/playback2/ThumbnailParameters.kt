/*
 * Sealed input for the thumbnail redirection use case. Every case carries the item whose
 * thumbnails may be updated. The subtype decides how the URL is built: metadata alone, metadata
 * plus live timing, or a pair of thumbnails. Only the quality case allows null metadata.
 */
package app.playback2

import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.app.Thumbnail
import com.melvero.mca.gvpclient.model.app.ThumbnailMetadata

sealed class ThumbnailParameters {

    abstract val playableItem: PlayableItem
    abstract val thumbnailMetadata: ThumbnailMetadata?

    class PlayableThumbnailParameters(
        override val playableItem: PlayableItem,
        override val thumbnailMetadata: ThumbnailMetadata
    ) : ThumbnailParameters()

    /**
     * Its start time and position lead to a live tile number instead of the metadata's start
     * number.
     */
    class ChannelThumbnailParameters(
        override val playableItem: PlayableItem,
        override val thumbnailMetadata: ThumbnailMetadata,
        val channelStartTime: Long,
        val positionInSeconds: Long
    ) : ThumbnailParameters()

    /**
     * Either thumbnail may be null; the high-quality one is used when present.
     */
    class ThumbnailQualityParameters(
        override val playableItem: PlayableItem,
        override val thumbnailMetadata: ThumbnailMetadata?,
        val lowQualityThumbnail: Thumbnail?,
        val highQualityThumbnail: Thumbnail?
    ) : ThumbnailParameters()
}
