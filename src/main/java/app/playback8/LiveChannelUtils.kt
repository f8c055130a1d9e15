/*
 * Live-playback timing helpers that measure positions against the server clock: a channel's CDN
 * buffer in milliseconds with a configured fallback, and seconds- and millisecond-based checks of
 * how far a position lies from server time.
 */
package app.playback8

import app.catalog5.millisToSeconds
import app.channel3.formatMillis
import com.melvero.mca.gvpclient.model.app.LiveChannel
import app.config2.GvpConfigFacade
import util.log.PayTvLog
import kotlin.math.abs

val LiveChannel?.cdnBufferMillis: Long
    get() {
        // A null channel, null buffer or non-positive buffer falls back to the default; the result
        // is multiplied by 1000, so 30 becomes 30000.
        val configBuffer = this?.cdnBuffer.takeIf { it != null && it > 0 } ?: GvpConfigFacade.defaultCdnBuffer
        return configBuffer * 1000L
    }

// Helper to check if something is "live" (within a margin)
fun Long.isNearLive(): Boolean {
    // The receiver must be in seconds; abs lets positions ahead of server time pass as well.
    return abs(this - ServerClock.serverTimeSeconds) < ThumbnailTimingConstants.maxSpan
}

fun Long.isNearLiveSeconds() = this.millisToSeconds().isNearLive()

// True if the position lies within the CDN span behind the server time
fun isWithinCdnSpan(
        positionMillis: Long,
        cdnSpanMillis: Long
): Boolean {

    val serverTimestampMilliSeconds = (ServerClock.serverTimeSeconds * 1000)
    // Only lag behind server time is bounded, so a position after server time gives a negative
    // difference and passes.
    val isWithinCdnBuffer = (serverTimestampMilliSeconds - positionMillis) <= cdnSpanMillis

    PayTvLog.log<ThumbnailsViewModel>(
        "isWithinCdnBuffer: ${isWithinCdnBuffer}, positionMilliSeconds: ${positionMillis.formatMillis()}  currentTimestampSeconds: ${serverTimestampMilliSeconds.formatMillis()})"
    )

    return isWithinCdnBuffer
}
