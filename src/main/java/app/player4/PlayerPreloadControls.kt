/*
 * Extends PlayerControls with suspending calls to start, cancel and reset preloading and to
 * prepare the next video.
 */
package app.player4

interface PlayerPreloadControls : PlayerControls {
    suspend fun startPreload()
    suspend fun cancelPreload()
    suspend fun prepareNextVideo()
    suspend fun resetPreload()
}
