/*
 * Holds a producer parsed from JSON, with unknown fields ignored and an image that may be absent.
 */
package com.melvero.mca.gvpclient.model.bff

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class BFFProducer(
    val pid: String,
    val title: String,
    val image: BFFImage?
)
