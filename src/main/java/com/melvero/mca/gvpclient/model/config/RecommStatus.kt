/*
 * Jackson-bound on/off flags for recommendation features. Absent keys leave a flag false, and
 * unknown keys are ignored.
 */
package com.melvero.mca.gvpclient.model.config

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class RecommStatus(
        @JsonProperty("GENERAL_RECOMM_ACTIVE")
        var generalRecommActive: Boolean = false,

        @JsonProperty("UC_SEARCH_GHOST")
        var ucSearchGhost: Boolean = false,

        @JsonProperty("UC_AUTOCOMPLETE")
        var ucAutocomplete: Boolean = false,

        @JsonProperty("UC_DASHBOARD")
        var ucDashboard: Boolean = false
)
