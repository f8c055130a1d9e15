/*
 * Adds stopping and starting playback to the preload control members.
 */
package player.vod

import app.player4.PlayerPreloadControls

interface VodPlayerControllerDelegate : PlayerPreloadControls {

    fun stopPlayback()

    suspend fun startPlayback2()

}
