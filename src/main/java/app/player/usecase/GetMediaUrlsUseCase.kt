/*
 * Fetches media URLs for a list of media ids and one content id from the playback service, logs
 * the result and returns it unchanged, failures included.
 */
package app.player.usecase

import app.error.GVPClientException
import app.result.Result
import app.playback5.PlaybackService
import com.melvero.mca.gvpclient.model.MediaUrl
import util.log.PayTvLog

class GetMediaUrlsUseCase(
    private val repository: PlaybackService
) {
    suspend operator fun invoke(mediaIds: List<Long>, contentId: Long): Result<GVPClientException, List<MediaUrl>> {
        val mediaUrlList = repository.getMediaUrls(mediaIds, contentId)
        PayTvLog.debug("GetMediaUrlsUseCase - mediaUrlList = $mediaUrlList")
        return mediaUrlList
    }
}
