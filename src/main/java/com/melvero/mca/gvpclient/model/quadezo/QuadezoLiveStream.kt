/*
 * Binds a live-stream JSON entry and converts it into the app's LiveStream. The list conversion
 * keeps entries whose pid appears in the regular or low-latency media pid lists and converts each
 * with the matching low-latency flag. It drops nulls and concatenates the regular streams first,
 * then the low-latency ones. A pid present in both lists yields two LiveStreams, one for each
 * flag.
 */
package com.melvero.mca.gvpclient.model.quadezo

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlin.text.indexOf
import com.melvero.mca.gvpclient.model.app.LiveStream
import com.melvero.mca.gvpclient.model.type.DrmType
import com.melvero.mca.gvpclient.model.type.StreamType
import quality.VideoQuality
import app.catalog5.parseIdFromPid

@JsonIgnoreProperties(ignoreUnknown = true)
data class QuadezoLiveStream(

    @JsonProperty("Pid")
    @JvmField
    var pid: String? = null,

    @JsonProperty("Title")
    @JvmField
    var title: String? = null,

    @JsonProperty("Quality")
    @JvmField
    var qualityStr: String? = null,

    @JsonProperty("StreamingType")
    @JvmField
    var streamingType: String? = null,

    @JsonProperty("DRMType")
    @JvmField
    var drmType: String? = null,

    @JsonProperty("PublicUrl")
    @JvmField
    var publicUrl: String? = null,

    @JsonProperty("Attributes")
    @JvmField
    var attributes: QuadezoAttributes? = null


)

/**
 * Returns null for a null receiver, or when the first "auto" attribute value is true.
 */
fun QuadezoLiveStream?.toLiveStream(isLowLatencyMedia: Boolean): LiveStream? {
    if (this == null) return null

    this.attributes?.let {
        // Only the first element decides. A missing or empty auto list counts as false, so the
        // stream is kept.
        val autoLiveStream = it.auto?.firstOrNull() ?: false
        if (autoLiveStream) return null
    }

    // Id
    val separatorIndex = pid?.indexOf("_") ?: -1

    // A null pid or a separatorIndex of -1 parses the whole pid; otherwise only the characters
    // before position separatorIndex are parsed.
    val id = if (separatorIndex != -1) {
        // For a pid such as "A_B_C", indexOf finds the first underscore, so only "A" is parsed.
        parseIdFromPid(this.pid?.substring(0, separatorIndex))
    } else {
        parseIdFromPid(pid)
    }

    return LiveStream().apply {
        // A null pid becomes an empty string on the result, while id still comes from parsing.
        this.pid = this@toLiveStream.pid ?: ""
        this.id = id
        this.url = publicUrl
        // The quality, streaming-type and DRM strings each go through a Quadezo enum's intValue
        // and are then mapped into the app's enum by that integer.
        this.qualityType = VideoQuality.fromCode(QuadezoQualityType.fromString(qualityStr).intValue)
        this.streamingType = StreamType.fromInt(QuadezoStreamingType.fromString(this@toLiveStream.streamingType).intValue)
        this.drmType = DrmType.fromInt(QuadezoDrmType.fromString(this@toLiveStream.drmType).intValue)
        this.isLowLatency = isLowLatencyMedia
    }
}

fun List<QuadezoLiveStream>.toLiveStream(
    liveMedias: List<String>,
    lowLatencyLiveMedias: List<String>,
): List<LiveStream> {
    // A null pid never matches, because the lists hold non-null strings.
    val liveStreams = this.filter {
        liveMedias.contains(it.pid)
    }

    val lowLatencyLiveStreams = this.filter {
        lowLatencyLiveMedias.contains(it.pid)
    }

    return liveStreams.map {
        it.toLiveStream(false)
    }.filterNotNull() + lowLatencyLiveStreams.map {
        // Low-latency streams are appended after all regular ones, with isLowLatency set to true.
        it.toLiveStream(true)
    }.filterNotNull()
}
