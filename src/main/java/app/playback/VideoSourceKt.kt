/*
 * Adds helpers that accept a null VideoSource, for checking DRM presence and building a summary
 * string for logs.
 */
package app.playback

import app.security.isNotNull

/**
 * A null source or missing drmData yields null, which goes straight to isNotNull.
 */
fun VideoSource?.hasDrm(): Boolean {
    return this?.drmData?.hboDrmData.isNotNull()
}

/**
 * Each field is read by safe call, so a null source prints null for every value instead of
 * throwing.
 */
fun VideoSource?.describe(): String {
    with(this) {
        val resumeTime = this?.resumeTime
        val maxQualityTypeByDevice = this?.maxQualityTypeByDevice
        val maxQualityTypeByConnectionType = this?.maxQualityTypeByConnectionType
        val streamType = this?.streamType
        val url = this?.url

        return "[VideoSource resumeTime: $resumeTime maxQualityTypeByDevice: $maxQualityTypeByDevice maxQualityTypeByConnectionType:  $maxQualityTypeByConnectionType streamType:$streamType url:$url]"
    }
}
