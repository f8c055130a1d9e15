/*
 * Jackson model for one image entry in Quadezo JSON.
 */
package com.melvero.mca.gvpclient.model.quadezo

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class QuadezoImage(
    @param: JsonProperty("Url")
    @JvmField
    var url: String? = null,

    @param: JsonProperty("SourceImageWidth")
    @JvmField
    var sourceWidth: Int = 0,

    @param: JsonProperty("SourceImageHeight")
    @JvmField
    var sourceHeight: Int = 0,

    @param: JsonProperty("SourceImageFormat")
    @JvmField
    var sourceImageFormat: String? = null,

    @param: JsonProperty("ImageClass")
    @JvmField
    var imageClass: String? = null
)
