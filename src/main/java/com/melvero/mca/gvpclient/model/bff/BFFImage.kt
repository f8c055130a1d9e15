/*
 * Jackson-mapped image with a nullable type and URL; unknown JSON fields are ignored.
 */
package com.melvero.mca.gvpclient.model.bff

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class BFFImage(
    val type: String?,
    val url: String?
)
