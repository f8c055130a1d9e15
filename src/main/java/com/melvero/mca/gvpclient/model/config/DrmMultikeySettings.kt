/*
 * Carries one optional DRM value, the SD bitrate maximum for L3 devices, which stays null when
 * absent.
 */
package com.melvero.mca.gvpclient.model.config

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class DrmMultikeySettings() {

    @JsonProperty("SD_BITRATE_MAXIMUM_FOR_L3_DEVICES")
    var sdBitrateMaximumForL3Devices: Long? = null
}
