/*
 * Reads a media stream entry from JSON and exposes it through the Video interface, turning the
 * stored integer codes for DRM, streaming type and quality into enum values on each call. The URL
 * is the only value that can change; the license server, token and low-latency answers are fixed.
 */
package com.melvero.mca.gvpclient.model.bff

import app.catalog5.ApiStrings
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.melvero.mca.gvpclient.model.app.UrlRedirected
import com.melvero.mca.gvpclient.model.interfaces.Video
import com.melvero.mca.gvpclient.model.type.DrmType
import com.melvero.mca.gvpclient.model.type.StreamType
import quality.VideoQuality

@JsonIgnoreProperties(ignoreUnknown = true)
data class BFFMedia(
    @JsonProperty("pid")
    private val _pid: String = "",
    @JsonProperty("url")
    private var _url: String?,
    @JsonProperty("streamingType")
    private val _streamingType: Int = StreamType.UNKNOWN.value,
    val drmType: Int = DrmType.UNKNOWN.value,
    @JsonProperty("quality")
    private val _quality: Int = VideoQuality.UNKNOWN.code
): Video {
    /**
     * Parsed once when the object is built, so it reflects the pid given at construction.
     */
    override var id: Long = ApiStrings.parseIdFromPid(_pid)
    override fun getPid(): String = _pid
    override fun getUrl(): String? = _url
    override fun setUrl(value: String) {_url = value}
    override fun getDrm(): DrmType = DrmType.fromInt(drmType)
    override fun getLicenseServerUrl(): String? = null
    override fun getToken(): String? = null
    override fun getQualityType(): VideoQuality = VideoQuality.fromCode(_quality)
    override fun isLowLatency(): Boolean = false
    /**
     * Redirect data carries only this media's id, with an empty URL and zero for both numbers.
     */
    override fun getRedirectedData(): UrlRedirected = UrlRedirected("", 0L, 0L, id)
    override fun getStreamingType(): StreamType = StreamType.fromInt(_streamingType)
    /**
     * True only when the DRM code is DASH Widevine and the streaming type is DASHAVC.
     */
    override fun isValidForDtp(): Boolean =
        drmType == DrmType.DASH_WIDEVINE.value && streamingType == StreamType.DASHAVC
}
