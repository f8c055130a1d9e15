/*
 * Chooses which media or video to play for a PlayableItem, implementing MediaRepository.
 * selectMedias drives both getMediaSources and getMedia: it filters stream medias by a minimum
 * quality and passes them to pickVideoOf. pickVideoOf sets the tcdn filter parameter to NONE in
 * every url, then takes the first item after sorting by qualityType. For non-local playback, the
 * item's other 4K medias are appended to that choice. Playback quality comes from the mobile
 * quality use case while the connection checker reports an active connection, and is HD otherwise.
 */
package app.format

import com.melvero.mca.gvpclient.model.Media
import com.melvero.mca.gvpclient.model.app.LiveStream
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.interfaces.Video
import com.melvero.mca.gvpclient.model.type.MediaType
import com.melvero.mca.gvpclient.model.log
import app.player.usecase.VideoQualityUseCase
import connection.ConnectionActiveChecker
import player.selection.filterByMinQuality
import player.selection.findClosestQuality
import player.selection.indexOfLowestHdQuality
import quality.VideoQuality
import util.log.PayTvLog

class VideoSelector(
    private val tcdnFilterName: () -> String,
    private val getQualityForMobileUseCase: VideoQualityUseCase,
    private val isConnectedToMobileUseCase: ConnectionActiveChecker
) : MediaRepository {

    companion object {}

    override fun getPlayerSettings(): VideoQuality = VideoQuality.HD

    override fun getPlaybackSettings(): VideoQuality = when {
        isConnectedToMobileUseCase.isConnectionActive() -> getQualityForMobileUseCase.videoQuality
        else -> getPlayerSettings()
    }.also { PayTvLog.i("Video quality for mobile net $it") }

    override fun getMediaSources(playableItem: PlayableItem, localPlayer: Boolean): List<Media> {
        val mediaType = playableItem.mediaType
        PayTvLog.i("getMediaSources(mediaType=$mediaType)")
        return selectMedias(playableItem, mediaType, localPlayer)
    }

    override fun pickVideo(videos: List<Video>?): Video? {
        // Unlike pickVideoOf, this leaves urls untouched and delegates the choice to
        // findClosestQuality against HD.
        return videos?.findClosestQuality(getPlayerSettings())
    }

    private fun selectMedias(
        playableItem: PlayableItem,
        mediaType: MediaType,
        localPlayer: Boolean
    ): List<Media> {
        PayTvLog.i("selectMedias(mediaType=$mediaType)")
        playableItem.medias.log()

        // A local player uses HD as the floor; any other player uses UHD_4K.
        val minimumQuality = when {
            localPlayer -> getPlayerSettings()
            else -> VideoQuality.UHD_4K
        }
        PayTvLog.i("minimumQuality=$minimumQuality")

        val availableMedias = filterMedias(playableItem, mediaType, minimumQuality)
        availableMedias.log()

        // pickVideoOf rewrites the urls of every media in availableMedias, not only the one it
        // returns.
        val bestMedia = pickVideoOf(availableMedias)
        bestMedia.log()
        if (bestMedia == null) {
            return emptyList()
        }

        val result = mutableListOf(bestMedia)
        // Example for non-local playback: the chosen medium is 4K medium A, and the item's medias
        // hold 4K media A and B. Subtracting result drops A, so the result becomes [A, B]. These
        // extras come from all medias, without the stream and DRM filter.
        if (!localPlayer && minimumQuality == VideoQuality.UHD_4K) {
            val additionalMedias = playableItem.medias.filter { media ->
                media.qualityType == VideoQuality.UHD_4K
            }
            additionalMedias.log()
            // The remaining 4K medias follow the selected one
            result += additionalMedias - result
        }

        result.log()
        return result
    }

    /**
     * Keeps the stream medias of the given type that reach the minimum quality.
     */
    private fun filterMedias(playableItem: PlayableItem, mediaType: MediaType, minimumQuality: VideoQuality): List<Media> {
        val streamMedias = playableItem.getStreamMedias(mediaType)
        streamMedias.log()
        return streamMedias.filterByMinQuality(minimumQuality) as List<Media>
    }

    /**
     * Applies the tcdn filter parameter to the urls and returns the first video ordered by quality.
     */
    override fun <T : Video> pickVideoOf(videosList: List<T>?): T? {
        PayTvLog.d("pickVideoOf(videosList=$videosList)")

        // Null or empty input returns null before any url is touched.
        if (videosList.isNullOrEmpty()) {
            return null
        }

        videosList.replaceUrlParameter(
            tcdnFilterName(),
            "NONE"
        )

        // sortedWith returns a new list, so the caller's order is unchanged; the first element has
        // the smallest qualityType.
        val result = videosList.sortedWith(QualityComparator()).first()
        PayTvLog.d("selected: $result")
        return result
    }

    override fun getMedia(playableItem: PlayableItem): Media? {
        // Only medias valid for DTP are candidates
        val bestStereoMedia = selectMedias(playableItem, MediaType.MOVIE, localPlayer = true)
            .filter { it.isValidForDtp }

        val smallestIndex = bestStereoMedia.indexOfLowestHdQuality()

        // A negative index from indexOfLowestHdQuality means no match and gives null.
        return if (smallestIndex < 0) {
            null
        } else {
            bestStereoMedia[smallestIndex]
        }
    }

    /**
     * Returns -2 when nothing is listed, else the id of the first media whose url is still null
     * (pickVideoOf leaves null urls untouched), else -1.
     */
    override fun getPlaybackPosition(playableItem: PlayableItem): Long {
        return getMediaSources(playableItem, localPlayer = true)
            .also { mediaString -> PayTvLog.d("resultsToCheck.size: ${mediaString.size}\n${mediaString.toString()}") }
            .let { mediaToCheck ->
                return if (mediaToCheck.isEmpty()) {
                    // There are no medias to check
                    -2
                } else {
                    // Example: medias [id 5 with a url, id 7 with a null url] give 7; if every url
                    // is set, the result is -1.
                    mediaToCheck
                        .firstOrNull { it.url == null }?.id ?: -1
                }
            }
    }

    /**
     * The low-latency streams and the other streams are each reduced to at most one pick. The
     * result therefore holds zero, one or two streams, with the low-latency one first.
     */
    override fun filterLiveStreams(liveStreamsList: List<LiveStream>?): List<LiveStream> = liveStreamsList.orEmpty()
        .partition { liveStream ->
            liveStream.isLowLatency
        }.let { (lowLatency, noLowLatency) ->
            listOfNotNull(pickVideoOf(lowLatency), pickVideoOf(noLowLatency))
        }.also { result -> PayTvLog.d("streams: ${result.size}") }

    /**
     * The natural order of qualityType decides. Videos of equal quality keep their input order
     * because sortedWith is stable.
     */
    private class QualityComparator : Comparator<Video> {
        override fun compare(first: Video?, second: Video?): Int {
            return compareValues(first!!.qualityType, second!!.qualityType)
        }
    }
}
