/*
 * Binds the POSTPADDING_TIME JSON value; when the key is missing it stays -1.
 */
package com.melvero.mca.gvpclient.model.config

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class StartOver(
    @JsonProperty("POSTPADDING_TIME")
    var postPaddingTime: Long = -1
)
