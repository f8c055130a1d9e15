/*
 * Wraps the SERVICES_CONFIG list of ServiceConfig entries; the list is non-null and has no default
 * value.
 */
package com.melvero.mca.gvpclient.model.config

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class ThirdParty(
    @JsonProperty("SERVICES_CONFIG")
    var servicesConfig: List<ServiceConfig>
)
