package app.player.ui

import com.melvero.mca.gvpclient.model.app.LineUpItem
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.PlayableItem
import player.content.ContentType2

/**
 * Receives playback events (start, resume, pause, stop) and requests to show or hide controls,
 * change the player mode or display a playable or live item.
 */
interface PlayerListener {
    /**
     * Indicate event when the playable content is started
     */
    fun onPlayStart()

    /**
     * Indicate event when the playable content is resumed
     */
    fun onResume()

    /**
     * Indicate event when the playable content is paused
     */
    fun onPause()

    /**
     * Indicate event when the playable content is stopped
     */
    fun onPlayStop()

    /**
     * Indicate the user request to hide the controls
     */
    fun hideControls()

    /**
     * Indicate the user request to show the controls
     */
    fun showControls()

    /**
     * Set the mode of the player
     */
    fun setPlayerMode(playerMode: ContentType2?)

    /**
     * Shows the given playable item
     */
    fun showPlayable(playableItem: PlayableItem?)

    /**
     * Shows the Live Schedule and its Live LineUp Channel
     */
    fun showLiveInfo(liveSchedule: LiveSchedule?, lineUpItem: LineUpItem?)
}
