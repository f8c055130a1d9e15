/*
 * Numeric codes for the content layouts that ContentTypeResolver picks. The 17 entries use the
 * unique codes 13 to 29.
 */
package content

enum class ContentType2(val value: Int) {
    RECORDING_LEGACY(13),
    RUNNING_RECORDING_LEGACY(14),
    CONTENT_LEGACY_LANDSCAPE(15),
    CONTENT_LEGACY_PORTRAIT(16),
    CONTENT_LEGACY_PORTRAIT_IN_LANDSCAPE(17),
    LIVE_CONTENT(18),
    LIVECHANNEL_CONTENT(19),
    CHANNEL_CONTENT(20),
    LINK_CONTENT(21),
    CONTENT_LANDSCAPE_2_PLAY(22),
    CONTENT_LANDSCAPE(23),
    CONTENT_PORTRAIT(24),
    RECORDING_LANDSCAPE_2_PLAY(25),
    RECORDING_LANDSCAPE(26),
    CONTENT_PLAYLIST(27),
    CONTENT_SLIDESHOW(28),
    CONTENT_WIDESCREEN(29);

    companion object {
        /**
         * Scans the entries in order. Because the codes are unique, at most one matches, and any
         * code outside 13 to 29 gives null.
         */
        fun fromValue(value: Int): ContentType2? = entries.firstOrNull { it.value == value }
    }
}
