/*
 * Holds one image as read from JSON by Jackson. Each field binds to a capitalized key, and any key
 * missing from the input leaves the default, such as an UNKNOWN type or a size of zero.
 */
package com.melvero.mca.gvpclient.model.app

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.melvero.mca.gvpclient.model.type.ImageType
import java.io.Serializable

/**
 * Keys not declared here are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class Image(
        @field:JsonProperty("ID")
        @JvmField var id: Long = 0,
        @field:JsonProperty("Type")
        @JvmField var type: ImageType = ImageType.UNKNOWN,
        @field:JsonProperty("Url")
        @JvmField var url: String? = null,
        @field:JsonProperty("Height")
        @JvmField var height: Int = 0,
        @field:JsonProperty("Width")
        @JvmField var width: Int = 0) : Serializable
