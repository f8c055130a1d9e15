/*
 * Names a live schedule entry and whether the entire series is wanted, and converts both into a
 * two-entry string map.
 */
package com.melvero.mca.gvpclient.model.bff.requestmodel

import com.fasterxml.jackson.annotation.JsonProperty

data class BFFScheduleRecordingRequestBody(
    // Each parameter is annotated with its own JSON name
    @JsonProperty(LIVE_SCHEDULE_PID_PARAM) val liveSchedulePid: String,
    @JsonProperty(ENTIRE_SERIES_PARAM) val entireSeries: Boolean
) {
    fun toHashMap(): HashMap<String, String> {
        val map = HashMap<String, String>()
        map[LIVE_SCHEDULE_PID_PARAM] = liveSchedulePid
        // The Boolean is written as the text "true" or "false", matching how the other request
        // bodies flatten flags.
        map[ENTIRE_SERIES_PARAM] = entireSeries.toString()
        return map
    }

    companion object {
        const val LIVE_SCHEDULE_PID_PARAM = "liveSchedulePid"
        const val ENTIRE_SERIES_PARAM = "entireSeries"
    }
}
