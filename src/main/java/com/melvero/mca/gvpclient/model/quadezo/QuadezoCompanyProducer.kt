/*
 * Holds a company producer as read from JSON, with optional pid, images and title, and ignores
 * unknown keys.
 */
package com.melvero.mca.gvpclient.model.quadezo

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class QuadezoCompanyProducer(
    @JsonProperty("Pid")
    var pid: String? = null,
    @JsonProperty("Images")
    var images: QuadezoImages? = null,
    @JsonProperty("Title")
    var title: String? = null
)
