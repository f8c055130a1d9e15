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
     * Set once at construction from _pid. Because it is a var, a later reassignment leaves pid
     * unchanged.
     */
    override var id: Long = ApiStrings.parseIdFromPid(_pid)
    override val pid: String
        get() =  _pid
    /**
     * Writes go to _url, so copy() and equals() see the new value.
     */
    override var url: String?
        get() = _url
        set(value) {_url = value}
    override val drm: DrmType
        get() = DrmType.fromInt(drmType)
    /**
     * This media never carries a license server URL or token. Both always read null.
     */
    override val licenseServerUrl: String?
        get() = null
    override val token: String?
        get() = null
    override val qualityType: VideoQuality
        get() = VideoQuality.fromInt(_quality)
    override val isLowLatency: Boolean
        get() = false
    /**
     * Built fresh on each read, carrying only the id.
     */
    override val redirectedData: UrlRedirected
        get() = UrlRedirected("", 0L, 0L, id)
    override val streamingType: StreamType
        get() = StreamType.fromInt(_streamingType)
    /**
     * True only for Widevine DASH DRM combined with DASHAVC streaming.
     */
    override val isValidForDtp: Boolean
        get() = drmType == DrmType.DASH_WIDEVINE.value && streamingType == StreamType.DASHAVC
}
