/*
 * Binds five string-to-string maps and a GDPR flag from JSON; each map stays null when its key is
 * missing.
 */
package com.melvero.mca.gvpclient.model.config

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import java.util.HashMap

/**
 * Keys not listed here are ignored; a missing GDPR key leaves gdpr false rather than null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class TCS(
    @JsonProperty("MACRO_APP_NAME")
    var tcsMacroAppName: HashMap<String, String>? = null,
    @JsonProperty("MACRO_DOMAIN")
    var tcsMacroDomain: HashMap<String, String>? = null,
    @JsonProperty("ENVIRONMENT")
    var tcsEnvironment: HashMap<String, String>? = null,
    @JsonProperty("APP_STORE_URL")
    var tcsAppStoreUrl: HashMap<String, String>? = null,
    @JsonProperty("IFA_TYPE")
    var tcsIfaType: HashMap<String, String>? = null,
    @JsonProperty("GDPR")
    var gdpr: Boolean? = false
)
