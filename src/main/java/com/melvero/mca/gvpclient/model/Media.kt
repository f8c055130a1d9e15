/*
 * Models one playable media entry, either parsed by Jackson or built by getMedia from a
 * QuadezoContent, and exposes it through Video. The raw integer fields quality, drmType and
 * playType are converted to VideoQuality, DrmType and StreamType on every getter call. The URL,
 * token and license server come from the nullable mediaUrl. The log extensions format a single
 * media, or a list of them, for log output.
 */
package com.melvero.mca.gvpclient.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.melvero.mca.gvpclient.model.app.UrlRedirected
import com.melvero.mca.gvpclient.model.interfaces.Video
import com.melvero.mca.gvpclient.model.type.DrmType
import com.melvero.mca.gvpclient.model.type.StreamType
import quality.VideoQuality
import java.io.Serializable
import app.catalog5.ApiStrings
import com.melvero.mca.gvpclient.model.quadezo.QuadezoCompatibilityType
import com.melvero.mca.gvpclient.model.quadezo.QuadezoContent
import com.melvero.mca.gvpclient.model.quadezo.QuadezoDrmType
import com.melvero.mca.gvpclient.model.quadezo.QuadezoQualityType
import com.melvero.mca.gvpclient.model.quadezo.QuadezoStreamingType
import com.melvero.mca.gvpclient.model.type.MediaType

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
     * The initializer reads id once when the object is constructed, so a later change to id is not
     * reflected here.
     */
    var urlRedirected: UrlRedirected = UrlRedirected("", 0L, 0L, id)
    var compatibilityType: Int = 0
    @JvmField var pid: String = ""
    override fun getPid(): String = pid

    //GETTERS Y SETTERS OVERRIDE
    override fun getUrl(): String? = mediaUrl?.url
    /**
     * When mediaUrl is null the new URL is dropped without any error.
     */
    override fun setUrl(url: String) {
        mediaUrl?.url = url
    }

    override fun getToken(): String? = mediaUrl?.customData

    override fun getStreamingType(): StreamType = StreamType.fromInt(playType)
    override fun getDrm(): DrmType = DrmType.fromInt(drmType)
    override fun getLicenseServerUrl(): String? = mediaUrl?.licenseServerUrl

    override fun getQualityType(): VideoQuality = VideoQuality.fromCode(quality)

    override fun getRedirectedData(): UrlRedirected = urlRedirected
    override fun isLowLatency(): Boolean = false

    /**
     * Returns true only for Widevine DASH content whose playType matches the DASHAVC code.
     */
    override fun isValidForDtp(): Boolean = (getDrm() == DrmType.DASH_WIDEVINE)  && playType == StreamType.DASHAVC.value
}

/**
 * Returns null when content or its pid is null. Otherwise it converts each Quadezo string field to
 * the integer code that Media stores.
 */
fun getMedia(content: QuadezoContent?): Media? {
    content?.pid?.let {
        val id = ApiStrings.parseIdFromPid(it)
        val drm = QuadezoDrmType.fromString(content.drmType).intValue
        val mediaUrl = MediaUrl(url = content.publicUrl)
        val quality = QuadezoQualityType.fromString(content.quality as String).intValue
        val streamType = QuadezoStreamingType.fromString(content.streamingType).intValue
        val mediaType = MediaType.fromString("${content.mediaType}").value
        // Splits on commas and trims each part, so "es, en" gives two Languages titled es and en;
        // a null languageList gives an empty list.
        val audios = (content.languageList?.split(",") ?: emptyList()).map { Language(title = it.trim()) }

        return Media(
            id = id,
            quality = quality,
            drmType = drm,
            playType = streamType,
            languages = audios,
            mediaUrl = mediaUrl,
            type = mediaType
        ).apply {
            // Uses only the first compatibility entry and falls back to 0 when the attributes or
            // the list are missing.
            compatibilityType = content.attributes?.compatibilityType?.firstOrNull()
                ?.let { QuadezoCompatibilityType.fromString(it).intValue } ?: 0
        }
    }

    return null
}

/**
 * For a null media every field prints as null instead of throwing.
 */
fun Media?.log(): String =
    "[Media PID: ${this?.pid}, QUALITY: ${this?.qualityType}, STREAM_TYPE: ${this?.streamingType}, DRM: ${this?.drm}]"

/**
 * A leading newline starts the first entry on its own line, and a null list gives an empty string.
 */
fun List<Media>?.log(): String =
    this?.joinToString(separator = "\n", prefix = "\n") { it.log() } ?: ""
