/*
 * Wraps the DEFAULTSETTINGS JSON object, ignoring unknown keys; defaultSettings stays null when
 * that key is missing.
 */
package com.melvero.mca.gvpclient.model.config

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class GVPNotifications(
    @field:JsonProperty("DEFAULTSETTINGS")
    @JvmField
    var defaultSettings: DefaultSettings? = null
)
