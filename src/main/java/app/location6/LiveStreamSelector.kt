/*
 * Narrows a live channel's streams in stages. It first keeps the channel's media IDs, then the
 * allowed stream and DRM types, then the streams valid for the repository's video quality. Last,
 * it passes them through the repository's own live-stream filter, tagging the surviving streams
 * with the channel ID.
 */
package app.location6

import app.format.MediaRepository
import app.homezone.VideoSelector
import app.logging.GvpClientLogger
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveStream
import com.melvero.mca.gvpclient.model.app.getStreamsOfValidQualityAll
import com.melvero.mca.gvpclient.model.app.isFastChannel
import com.melvero.mca.gvpclient.model.app.log
import com.melvero.mca.gvpclient.model.interfaces.Video
import com.melvero.mca.gvpclient.model.type.DrmType
import com.melvero.mca.gvpclient.model.type.StreamType
import player.selection.filterByStreamAndDrm

/**
 * Filters a channel's live streams by stream type, DRM type and quality.
 * Fast channels use HLS streams, other channels DASH AVC streams.
 */
internal class LiveStreamSelector(private val videoInfoProvider: MediaRepository) : VideoSelector {

    /**
     * The choice of video is left wholly to the repository.
     */
    override fun selectVideo(videos: List<Video>) = videoInfoProvider.pickVideo(videos)

    override fun filterLiveStreams(liveChannel: LiveChannel?, inputStreams: List<LiveStream>?): List<LiveStream> {
        val streams = inputStreams
        // A null channel, a null list or an empty list gives an empty result before any logging or
        // filtering.
        if (liveChannel == null || streams.isNullOrEmpty()) return emptyList()

        GvpClientLogger.d { liveChannel.log() }
        val quality = videoInfoProvider.getVideoQuality()
        GvpClientLogger.d { quality.toString() }
        val channelFiltered = filterByChannel(liveChannel, streams)
        val filtered =
            if (liveChannel.isFastChannel) {
                // Fast channels accept only DRM type UNKNOWN; other channels also accept Widevine.
                channelFiltered.filterByStreamAndDrm(StreamType.HLS, listOf(DrmType.UNKNOWN))
            } else {
                channelFiltered.filterByStreamAndDrm(StreamType.DASHAVC, listOf(DrmType.UNKNOWN, DrmType.DASH_WIDEVINE))
            }
        GvpClientLogger.d { filtered.log() }
        // channelId is written onto the stream objects themselves before the repository filter
        // sees them.
        return filtered
                .getStreamsOfValidQualityAll(quality)
                .onEach { stream -> stream.channelId = liveChannel.id }.also { GvpClientLogger.d { it.log() } }
                .let { videoInfoProvider.filterLiveStreams(it) }
                .also { GvpClientLogger.d { it.log() } }
    }
}
