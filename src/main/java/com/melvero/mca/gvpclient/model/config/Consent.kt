/*
 * Holds consent settings from JSON config: a string-to-string payload map and two lifecycle
 * strings, each left null when its key is absent, so callers must null-check them.
 */
package com.melvero.mca.gvpclient.model.config

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class Consent(
    @field:JsonProperty("CONSENT_MFE_PAYLOAD")
    var payload: HashMap<String, String>? = null,
    @field:JsonProperty("LIFECYCLE_FROM_FTU")
    var lifecycleFTU: String? = null,
    @field:JsonProperty("LIFECYCLE_FROM_SETTINGS")
    var lifecycleSettings: String? = null
)
