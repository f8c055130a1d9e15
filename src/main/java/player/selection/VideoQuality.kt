/*
 * Selects, describes and resolves playback URLs for Video items. Quality selection compares
 * VideoQuality codes or enum order. URL resolution prefers the redirected URL while
 * isRedirectCacheValid holds, with the lifetime taken from the redirect's cacheTime or from
 * GvpConfigFacade's live or VOD minutes.
 */
package player.selection

import app.config2.GvpConfigFacade
import com.melvero.mca.gvpclient.model.interfaces.Video
import com.melvero.mca.gvpclient.model.type.DrmType
import com.melvero.mca.gvpclient.model.type.StreamType
import quality.VideoQuality

fun List<Video>.filterByMinQuality(mostRestrictive: VideoQuality) =
    filter { it.qualityType in mostRestrictive..VideoQuality.LD }

// Returns -2 for an empty list and -1 when no video is HD or better
fun List<Video>.indexOfLowestHdQuality(): Int {
    if (isEmpty()) return -2

    var currentIndex = -1
    var currentQualityCode = VideoQuality.UNKNOWN.code

    forEachIndexed { index, video ->
        val videoQualityCode = video.qualityType.code

        if (videoQualityCode >= VideoQuality.HD.code
            && (currentQualityCode == VideoQuality.UNKNOWN.code || videoQualityCode < currentQualityCode)) {
            currentIndex = index
            currentQualityCode = videoQualityCode
        }
    }

    return currentIndex
}

/**
 * Falls back to the original url when the redirect is stale or its url is empty.
 */
fun Video.getPlaybackUrl(isLive: Boolean) = if (isRedirectCacheValid(isLive) && redirectedData.url.isNotEmpty()) {
    redirectedData.url
} else {
    url
}

fun Video.getLiveUrl(): String = getPlaybackUrl(true)
fun Video.getVodUrl(): String = getPlaybackUrl(false)


fun Video?.describeVideo(): String {
    val pid: String? = this?.pid
    val quality: VideoQuality? = this?.qualityType
    val streamingType: StreamType? = this?.streamingType
    val drm: DrmType? = this?.drm
    return "[Video PID: $pid, QUALITY: $quality, STREAM_TYPE: $streamingType, DRM: $drm]"
}

fun List<Video>.findClosestQuality(desiredQuality: VideoQuality): Video? {
    if (isEmpty()) {
        return null
    }

    var qualities = VideoQuality.entries.sortedWith(compareBy { it.code })
    // Candidates run from desiredQuality's code upward, so the lowest code at or above it wins.
    qualities = qualities.filter { it.code >= desiredQuality.code }
    for (candidateQuality in qualities) {
        val bitrate = find { it.qualityType == candidateQuality }
        if (bitrate != null) return bitrate
    }

    // When no video is at or above the desired code, the list's last element is returned.
    return last()
}

fun Video.isRedirectCacheValid(isLive: Boolean): Boolean {
    // A positive cacheTime on the redirect overrides the configured live or VOD minutes.
    val cacheTime = redirectedData?.cacheTime?.takeIf { it > 0 }?.toLong() ?: run {
        (if (isLive) GvpConfigFacade.getLiveRedirectCacheMinutes() else GvpConfigFacade.getVodRedirectCacheMinutes()).toLong()
    }

    // Minutes are converted to milliseconds; for example, 5 minutes allows an age of up to 300000
    // ms, inclusive.
    val cacheValid = !redirectedData.url.isBlank() && ((GvpConfigFacade.getCurrentTimeMillis() - redirectedData.timestamp) <= (cacheTime * 60 * 1000))
    return cacheValid
}

val Video.isLiveRedirectFresh get() = isRedirectCacheValid(true)
val Video.isVodRedirectFresh get() = isRedirectCacheValid(false)
