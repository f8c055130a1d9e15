/*
 * Kinds of playable content; isLive counts both LIVE variants as live.
 */
package player.content

enum class ContentType2 {
    LIVE,
    LIVE_ADVANCED_TV,
    VOD,
    VOD_DTP
}
