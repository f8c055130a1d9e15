/*
 * Playback mode that a link requests; fromCode maps a numeric code back and gives NONE for null or
 * unknown codes.
 */
package app.catalog2

enum class PlayMode(val code: Int) {
    NONE(0), AUTOPLAY(1), TRAILER(2);

    companion object {
        fun fromCode(code: Int?): PlayMode {
            entries.firstOrNull { it.code == code }?.let {
                return it
            } ?: return NONE
        }
    }
}
