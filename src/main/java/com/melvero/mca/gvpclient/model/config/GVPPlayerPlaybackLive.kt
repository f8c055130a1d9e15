package com.melvero.mca.gvpclient.model.config

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Class that represents the settings used by the player for live playback.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class GVPPlayerPlaybackLive(
    /**
     * The back off value.
     */
    @field:JsonProperty("BACK_OFF")
    var backOff: Int = 0,

    /**
     * The offset value.
     */
    @field:JsonProperty("OFFSET")
    var offset: Int = 0,

    /**
     * The schedules refresh period.
     */
    @field:JsonProperty("SCHEDULES_REFRESH_PERIOD")
    var schedulesRefreshPeriod: Long = 0
)
