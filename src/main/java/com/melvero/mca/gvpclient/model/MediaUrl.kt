/*
 * Maps a JSON object with capitalized keys such as Url and LA_URL into one value, with null fields
 * and an Expiration of -1 when keys are absent.
 */
package com.melvero.mca.gvpclient.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * Unknown keys are skipped, and Java serialization of an instance also needs any non-null
 * resumeData to be serializable.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class MediaUrl(
    @JsonProperty("Expiration")
    val expiration: Long = -1,

    @JsonProperty("MediaInfo")
    val mediaInfo: String? = null,

    @JsonProperty("ConcurrenceToken")
    val concurrenceToken: String? = null,

    @JsonProperty("CustomData")
    @JvmField
    val customData: String? = null,

    @JsonProperty("Resume")
    var resumeData: ResumeData? = null,

    @JsonProperty("Url")
    @JvmField
    var url: String? = null,

    @JsonProperty("LA_URL")
    @JvmField
    var licenseServerUrl: String? = null
) : Serializable
