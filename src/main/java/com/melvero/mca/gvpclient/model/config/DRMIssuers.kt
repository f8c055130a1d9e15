/*
 * Holds the Widevine entry from JSON config as a string-to-string map, null when the key is
 * absent.
 */
package com.melvero.mca.gvpclient.model.config

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class DRMIssuers(
    @field:JsonProperty("WIDEVINE")
    var widevine: HashMap<String, String>? = null
)
