/*
 * The layouts the player screen can run in, either embedded or full screen.
 */
package player.content

enum class PlayerScreenMode {
    EMBEDDED_HOME_AUTOPLAY,

    FULL_SCREEN,

    EMBEDDED_PLAYLIST
}
