/*
 * Holds branding settings read from JSON config keys; unknown keys are skipped when the object is
 * deserialized, and each missing key leaves its empty-string default.
 */
package com.melvero.mca.gvpclient.model.config

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class Brand(
    @field:JsonProperty("APP_NAME")
    var appName: String? = "",
    @field:JsonProperty("CALL_CENTER_PHONE")
    var callCenterPhone: String? = "",
    @field:JsonProperty("HELP_MULTICHANNEL_INFORMATION")
    var helpMultichannelInformation: String? = ""
)
