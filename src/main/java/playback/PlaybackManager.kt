package playback

import app.playback.events.PlaybackEvents

/**
 * Reaches whichever player is running, through the playback events it subscribes to.
 */
object PlaybackManager {

    fun pause() = PlaybackEvents.sendPause()

    fun resume() = PlaybackEvents.sendResume()

    fun stop() = PlaybackEvents.sendClosePlayer()
}
