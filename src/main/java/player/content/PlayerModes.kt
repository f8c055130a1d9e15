/*
 * Checks on a nullable player screen mode, where a null mode answers false to every check.
 * Embedded covers the home autoplay and playlist modes but not full screen. isLive accepts both
 * live content types.
 */
package player.content

fun PlayerScreenMode?.isEmbedded(): Boolean {
    return this.isEmbeddedHomeAutoplay() || this.isEmbeddedPlaylist()
}

fun PlayerScreenMode?.isEmbeddedPlaylist(): Boolean {
    return this != null && this == PlayerScreenMode.EMBEDDED_PLAYLIST
}

fun PlayerScreenMode?.isEmbeddedHomeAutoplay(): Boolean {
    return this != null && this == PlayerScreenMode.EMBEDDED_HOME_AUTOPLAY
}

fun PlayerScreenMode?.isFullScreen(): Boolean {
    return this != null && this == PlayerScreenMode.FULL_SCREEN
}

fun ContentType2.isLive(): Boolean {
    return this == ContentType2.LIVE || this == ContentType2.LIVE_ADVANCED_TV
}
