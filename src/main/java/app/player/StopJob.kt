/*
 * Stops playback: when an error code is given it first reports a fatal error through
 * playbackConfiguration, then stops the exoPlayer, fires a stop event and removes the current
 * media item.
 */
package app.player

import com.melvero.mca.playerlib.ExoplayerGVPPlayer

import app.playback.PlaybackErrorCode
import app.playback.toErrorPair
import kotlinx.coroutines.CoroutineScope

class StopJob(
    private val errorCode: PlaybackErrorCode?,
    private val player: ExoplayerGVPPlayer,
    private val errorMessage: String
) {

    suspend operator fun CoroutineScope.invoke() {
        if (errorCode != null) {
            // toErrorPair turns the code and message into a code string and a detailed message;
            // the detailed message is passed as both the second and third argument.
            val errorPair = errorCode.toErrorPair(errorMessage)
            val errorCodeString = errorPair.component1()
            val detailedMessage = errorPair.component2()
            player.playbackConfiguration?.fireFatalError(
                errorCodeString,
                detailedMessage,
                detailedMessage
            )
        }

        player.exoPlayer.stop()
        player.playbackConfiguration?.fireStop()
        // The index is read after stop(), so the removed item is whichever is current at that
        // point.
        player.exoPlayer.removeMediaItem(player.exoPlayer.currentMediaItemIndex)
    }
}
