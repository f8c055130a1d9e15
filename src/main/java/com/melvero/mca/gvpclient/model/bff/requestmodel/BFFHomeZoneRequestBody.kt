/*
 * Carries an optional location and network name under fixed JSON keys, and toHashMap flattens them
 * into strings.
 */
package com.melvero.mca.gvpclient.model.bff.requestmodel

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unrecognized JSON fields are skipped rather than making deserialization fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class BFFHomeZoneRequestBody(
    @JsonProperty(LATITUDE_PARAM) val latitude: Double?,
    @JsonProperty(LONGITUDE_PARAM) val longitude: Double?,
    @JsonProperty(WLAN_SSID_PARAM) val wlanSsid: String?,
) {
    fun toHashMap(): HashMap<String, String> {
        val map = HashMap<String, String>()
        // Null becomes an empty string, so all three keys are always present; for example,
        // latitude 52.5 gives "52.5".
        map[LATITUDE_PARAM] = latitude?.toString() ?: ""
        map[LONGITUDE_PARAM] = longitude?.toString() ?: ""
        map[WLAN_SSID_PARAM] = wlanSsid ?: ""
        return map
    }

    companion object {
        const val LATITUDE_PARAM = "latitude"
        const val LONGITUDE_PARAM = "longitude"
        const val WLAN_SSID_PARAM = "wlanSsid"
    }
}
