package app.player

import androidx.media3.common.C
import androidx.media3.common.StreamKey
import app.playback.PlaybackConfiguration
import app.playback.VideoSource
import app.player2.applyVideoSource
import kotlinx.coroutines.CoroutineScope
import app.playback7.b_2

class PlayVideoJob(private val videoSource: VideoSource, private val player: ExoplayerGVPPlayer) {

    suspend operator fun CoroutineScope.invoke() {
        player.videoSource = videoSource
        player.setLoadingState(false)

        // Session setup runs only when the source asks for it and a playbackConfiguration exists.
        if (videoSource.registerYouboraSession) {
            player.playbackConfiguration?.let { plugin ->
                plugin.W2()?.let { youboraSession ->
                    applyVideoSource(youboraSession, videoSource)
                }

                val youboraAdapter = b_2(player.exoPlayer)
                youboraAdapter.V1(player.playbackId)

                plugin.Q4(youboraAdapter)
            }
        }

        player.streamType = videoSource.streamType
        player.resetState()

        var destinationPlaylist: List<StreamKey>? = null
        var keySetId: ByteArray? = null

        if (videoSource.isDownload) {
            val downloadIndex = player.downloadManager.g()
            val download = downloadIndex.g().h(videoSource.playbackData.c())
            val downloadRequest = download?.request

            if (downloadRequest != null) {
                destinationPlaylist = downloadRequest.streamKeys
                keySetId = downloadRequest.keySetId
            }
        }

        // A keySetId from drmData replaces any keySetId taken from a stored download request.
        videoSource.drmData?.keySetId?.let {
            keySetId = it
        }

        val playbackConfiguration = player.playbackConfigurationProvider() as PlaybackConfiguration
        val presentationDelay = playbackConfiguration.presentationDelay

        val mediaItem = videoSource.toMediaItem(presentationDelay, destinationPlaylist, keySetId)
        var playbackIndex =
            ExoplayerUtils.indexOfMediaItem(player.exoPlayer, mediaItem)

        // -1 means the item is not in the player yet; prepare it, then look up its index again.
        if (playbackIndex == -1) {
            player.preparePlayback(mediaItem)
            playbackIndex = ExoplayerUtils.indexOfMediaItem(player.exoPlayer, mediaItem)
        }

        // A resumeTime of -1 or less becomes C.TIME_UNSET; 0 and 5000 are kept as given.
        val resumeTime = videoSource.resumeTime.takeIf { it > -1 } ?: C.TIME_UNSET
        player.exoPlayer.seekTo(playbackIndex, resumeTime)
        player.exoPlayer.s()

        player.executeAtPosition(player.playbackPosition) {
            it.onBufferingEnded()
        }
    }
}
