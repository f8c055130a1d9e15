/*
 * Starts playback of a VideoSource: stores the source, clears the loading state, optionally
 * attaches the configuration plugin, resets player state, builds a MediaItem carrying download
 * stream keys and a DRM key set id, then seeks to the resume point and prepares the exoPlayer.
 */
package app.player

import androidx.media3.common.C
import androidx.media3.common.StreamKey
import app.playback.VideoSource
import app.player2.applyVideoSource
import kotlinx.coroutines.CoroutineScope
import com.melvero.mca.playerlib.ExoplayerGVPPlayer
import app.player.ExoplayerUtils.indexOfMediaItem

class PlayVideoJob(private val videoSource: VideoSource, private val player: ExoplayerGVPPlayer) {

    suspend operator fun CoroutineScope.invoke() {
        player.videoSource = videoSource
        player.setLoadingState(false)

        // Only when the source asks for a session are the plugin options updated from the source
        // and the plugin attached to this exoPlayer and playbackId; a null playbackConfiguration
        // skips this.
        if (videoSource.registerYouboraSession) {
            player.playbackConfiguration?.let { plugin ->
                plugin.options.applyVideoSource(videoSource)
                plugin.attach(player.exoPlayer, player.playbackId)
            }
        }

        player.streamType = videoSource.streamType
        player.resetState()

        var destinationPlaylist: List<StreamKey>? = null
        var keySetId: ByteArray? = null

        // For downloaded content the stored download, looked up by contentId, supplies stream keys
        // and key set id; with no stored download both stay null.
        if (videoSource.isDownload) {
            val downloadManager = player.downloadManager.getDownloadManager()
            val download = downloadManager.downloadIndex.getDownload(videoSource.playbackData.contentId)
            val downloadRequest = download?.request

            if (downloadRequest != null) {
                destinationPlaylist = downloadRequest.streamKeys
                keySetId = downloadRequest.keySetId
            }
        }

        // A key set id from the source's DRM data overrides the one taken from the download
        // request.
        videoSource.drmData?.keySetId?.let {
            keySetId = it
        }

        val playbackConfiguration = player.playbackConfigurationProvider()
        val presentationDelay = playbackConfiguration.presentationDelay

        val mediaItem = videoSource.toMediaItem(presentationDelay.toLong(), destinationPlaylist, keySetId)
        var playbackIndex =
            player.exoPlayer.indexOfMediaItem(mediaItem)

        // When indexOfMediaItem gives -1 the item goes through preparePlayback and its index is
        // looked up again.
        if (playbackIndex == -1) {
            player.preparePlayback(mediaItem)
            playbackIndex = player.exoPlayer.indexOfMediaItem(mediaItem)
        }

        // Negative resume times become C.TIME_UNSET so seekTo uses the item's default position;
        // for example -1 becomes TIME_UNSET while 0 stays 0.
        val resumeTime = videoSource.resumeTime.takeIf { it > -1 } ?: C.TIME_UNSET
        player.exoPlayer.seekTo(playbackIndex, resumeTime)
        player.exoPlayer.prepare()

        // onBufferingEnded is scheduled through executeAtPosition at the current playbackPosition.
        player.executeAtPosition(player.playbackPosition) {
            it.onBufferingEnded()
        }
    }
}
