package app.player

/**
 * What a video source plays: a live channel or a movie (VoD, recordings).
 */
enum class StreamInfo {
    UNKNOWN,
    LIVE,
    MOVIE,
}

val StreamInfo.isLive: Boolean get() = this == StreamInfo.LIVE

object StreamUtils {
    /** A stream of a known kind (live or movie). */
    fun isStreamUsable(streamInfo: StreamInfo): Boolean = streamInfo != StreamInfo.UNKNOWN
}
