package com.melvero.mca.gvpclient.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.melvero.mca.gvpclient.model.app.UrlRedirected
import com.melvero.mca.gvpclient.model.interfaces.Video
import com.melvero.mca.gvpclient.model.type.DrmType
import com.melvero.mca.gvpclient.model.type.StreamType
import quality.VideoQuality
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
data class Media(
        @JsonProperty("ID") override var id: Long = 0,
        @JsonProperty("Quality") var quality: Int = 0,
        @JsonProperty("DRM") var drmType: Int = 0,
        @JsonProperty("PlayTypeValue") var playType: Int = 0,
        @JsonProperty("Languages") var languages: List<Language> = emptyList(),
        @JsonProperty("MediaUrl") var mediaUrl: MediaUrl? = null,
        @JsonProperty("Type") var type: Int = 0,
) : Video, Serializable {

    /**
     * Built with the constructor id; later changes to id are not reflected here.
     */
    var urlRedirected: UrlRedirected = UrlRedirected("", 0L, 0L, id)
    var compatibilityType: Int = 0
    override var pid: String = ""

    //GETTERS Y SETTERS OVERRIDE
    override fun getUrl(): String? = mediaUrl?.url
    /**
     * Does nothing when mediaUrl is null, so getUrl still returns null.
     */
    override fun setUrl(url: String) {
        mediaUrl?.url = url
    }

    /**
     * Token and license server URL are null whenever mediaUrl is null.
     */
    override fun getToken(): String? = mediaUrl?.customData

    override fun getStreamingType(): StreamType = StreamType.fromInt(playType)
    override fun getDrm(): DrmType = DrmType.fromInt(drmType)
    override fun getLicenseServerUrl(): String? = mediaUrl?.licenseServerUrl

    override fun getQualityType(): VideoQuality = VideoQuality.fromInt(quality)

    override fun getRedirectedData(): UrlRedirected = urlRedirected
    override fun isLowLatency(): Boolean = false

    /**
     * True only for Widevine DASH DRM together with the DASHAVC stream type.
     */
    override fun isValidForDtp(): Boolean = (getDrm() == DrmType.DASH_WIDEVINE)  && playType == StreamType.DASHAVC.value
}
