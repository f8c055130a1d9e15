package app.player

/**
 * The stream formats the player plays. The DASH ones carry Widevine protection.
 */
enum class VideoStreamType {
    UNKNOWN,
    HLS,
    DASHAVC,
    DASHEVC,
}

fun isHls(streamType: VideoStreamType?): Boolean = streamType == VideoStreamType.HLS

object StreamFormat {
    fun isHls(streamType: VideoStreamType?): Boolean = streamType == VideoStreamType.HLS

    fun isDrm(streamType: VideoStreamType?): Boolean =
        streamType == VideoStreamType.DASHAVC || streamType == VideoStreamType.DASHEVC
}
