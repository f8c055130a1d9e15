/*
 * Wraps the list of sheet entries under the JSON key Content, which is empty by default.
 */
package com.melvero.mca.gvpclient.model.bff

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class BFFThumbnailsMetadata(
    @JsonProperty("Content") val content : List<BFFThumbnailMetadata> = listOf()
)
