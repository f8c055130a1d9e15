/*
 * Extends PlayerControls with a prepared check and suspending live sync and resume.
 */
package app.player4

interface LivePlayerControls : PlayerControls {
    fun isPrepared(): Boolean
    suspend fun syncLive()
    suspend fun resumeLive()
}
