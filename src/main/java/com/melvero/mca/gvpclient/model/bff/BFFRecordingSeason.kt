/*
 * Pairs a season pid with its episode list; neither field has a default.
 */
package com.melvero.mca.gvpclient.model.bff

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class BFFRecordingSeason(
    val pid: String,
    val episodes: List<BFFItem>
)
