/*
 * Holds two optional string settings read from the JSON keys FutDeviceTypes and
 * SettingsPartitions; each stays null when its key is absent.
 */
package com.melvero.mca.gvpclient.model.config

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class FutSettings(
    @field:JsonProperty("FutDeviceTypes")
    @JvmField
    var futDeviceTypes: String? = null,

    @field:JsonProperty("SettingsPartitions")
    @JvmField
    var settingsPartitions: String? = null,
)
