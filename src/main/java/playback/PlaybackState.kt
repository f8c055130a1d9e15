/*
 * Pairs each playback action with an integer code and maps codes back to states.
 */
package playback

/**
 * Playback action state with its numeric code.
 */
enum class PlaybackState(val code: Int) {
    UNDEFINED(0),
    PLAY(1),
    PAUSE(2),
    REWIND(3),
    FORWARD(4),
    RESTART(5),
    LIVE(6),
    STOP(7);
    
    companion object {
        /**
         * Null, 0 and any unknown code give UNDEFINED. The numbers here must match the constructor
         * codes above.
         */
        @JvmStatic
        fun fromCode(code: Int?): PlaybackState = when (code) {
            1 -> PLAY
            2 -> PAUSE
            3 -> REWIND
            4 -> FORWARD
            5 -> RESTART
            6 -> LIVE
            7 -> STOP
            else -> UNDEFINED
        }
    }
}
