package com.melvero.mca.gvpclient.model.config

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Device types.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class UxRefDeviceType(
    /**
     * Phone device. Its key is "501"
     */
    @JsonProperty("501") var phone: String? = null,
    /**
     * Tablet device. Its key is "601"
     */
    @JsonProperty("601") var tablet: String? = null,
    /**
     * STB device. Its key is "130"
     */
    @JsonProperty("130") var stb: String? = null
)
