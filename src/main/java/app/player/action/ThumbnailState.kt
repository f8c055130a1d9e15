/*
 * Sealed thumbnail states: a bitmap at a position, a VoD variant that also holds its Thumbnail, or
 * None.
 */
package app.player.action

import android.graphics.Bitmap
import com.melvero.mca.gvpclient.model.app.Thumbnail

sealed class ThumbnailState {

    /**
     * positionSeconds is private, yet it still counts in equals and hashCode.
     */
    data class RecordingAndLxDThumbnailData(
        private val positionSeconds: Long,
        val thumbnailBitmap: Bitmap?,
    ) : ThumbnailState()

    data class VoDThumbnailData(
        val thumbnail: Thumbnail,
        val positionSeconds: Long,
        val thumbnailBitmap: Bitmap?,
    ) : ThumbnailState()

    data object None : ThumbnailState()
}
