/*
 * The live margin is one less than the smaller configured CDN span, e.g. 30 and 60 give 29.
 */
package app.playback8

import app.catalog5.secondsToMillis
import app.license.LicenseConfig
import kotlin.math.min

object ThumbnailTimingConstants {

    private val CDN_SPAN_LIMIT = min(LicenseConfig.cdnSpanDefault, LicenseConfig.cdnSpanFallback)

    val maxSpan: Long
        get() = MAX_SPAN

    private val MAX_SPAN_MILLIS = (CDN_SPAN_LIMIT - 1).secondsToMillis()

    private val MAX_SPAN = CDN_SPAN_LIMIT - 1
}
