/*
 * Jackson-bound wrapper around the recording schedules and a requestId; both fields are var, and
 * recordings may be null.
 */
package com.melvero.mca.gvpclient.model.bff

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class BFFRecordings(
        @JsonProperty("recordings")
        var recordings: BFFRecordingSchedules? = null,

        @JsonProperty("requestId")
        var requestId: String = ""
)
