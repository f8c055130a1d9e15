/*
 * Jackson-bound recommendation configuration: endpoint strings under uppercase JSON keys, a
 * device-type descriptor, and a map of entry-point URLs keyed by device type. Every field is
 * nullable and defaults to null, so a missing key leaves its field null.
 */
package com.melvero.mca.gvpclient.model.config

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import java.util.HashMap

/**
 * Unknown JSON keys are skipped, so new server-side entries do not break deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class Recomm(
        @JsonProperty("UXREF_DEVICE_TYPE")
        var uxrefDeviceType: UxRefDeviceType? = null,

        @JsonProperty("UXR_SEARCH_GHOST")
        var uxrSearchGhost: String? = null,

        @JsonProperty("UXR_SEARCH")
        var uxSearch: String? = null,

        @JsonProperty("UXR_PLAYER_VOD_RELATED")
        var uxrPlayerVoDSimilar: String? = null,

        @JsonProperty("UXR_SIMILAR")
        var uxrSimilar: String? = null,

        @JsonProperty("UXR_AUTOCOMPLETE")
        var uxrAutocomplete: String? = null,

        @JsonProperty("UXR_DASHBOARD")
        var uxrDashboard: String? = null,

        @JsonProperty("UXR_SUBSCRIPTION_PAGE")
        var uxrSubscriptionPage: String? = null,

        @JsonProperty("RAP_ENTRY_POINT")
        var rapEntryPoint: HashMap<String, String>? = null
)
