/*
 * Groups recordings into ongoing, scheduled and notified lists, each defaulting to empty, so a
 * response without one of them still parses.
 */
package com.melvero.mca.gvpclient.model.bff

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class BFFRecordingSchedules (
    @JsonProperty("ongoing")
    var ongoing: List<BFFRecording> = emptyList(),

    @JsonProperty("scheduled")
    var scheduled: List<BFFRecording> = emptyList(),

    @JsonProperty("notified")
    var notified: List<BFFRecording> = emptyList()
)
