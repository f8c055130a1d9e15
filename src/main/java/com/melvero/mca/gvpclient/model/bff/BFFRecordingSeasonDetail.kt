/*
 * Wraps a season lookup result: season and storage info may be null, errors default to an empty
 * list, and requestId has no default.
 */
package com.melvero.mca.gvpclient.model.bff

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class BFFRecordingSeasonDetail (
    @JsonProperty("season")
    val season: BFFRecordingSeason? = null,
    @JsonProperty("storageInfo")
    val storageInfo: BFFStorageInfo? = null,
    @JsonProperty("errors")
    val errors: List<BFFError> = emptyList(),
    @JsonProperty("requestId")
    val requestId: String
)
