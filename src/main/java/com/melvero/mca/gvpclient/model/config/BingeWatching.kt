/*
 * Options for consecutive playback read from JSON, with separate credits time percentages for the
 * VOD, LND and PVR variants.
 */
package com.melvero.mca.gvpclient.model.config

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Disabled by default with autoplay on; the popup duration defaults to 10 and each credits
 * percentage to 100, from the constants in BingeWatchingKt.kt.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class BingeWatching(@JsonProperty("BINGE_WATCHING_ENABLED") var bingeWatchingEnabled: Boolean = false,
        @JsonProperty("BINGE_WATCHING_AUTOPLAY") var bingeWatchingAutoPlay: Boolean = true,
        @JsonProperty("BINGE_WATCHING_POPUP_DURATION") var bingeWatchingPopUpDuration: Int = DEFAULT_POP_UP_DURATION,
        @JsonProperty("BINGE_WATCHING_DEFAULT_CREDITS_TIME_PERCENTAGE_VOD") var bingeWatchingCreditsTimePercentageVOD: Int = DEFAULT_CREDITS_TIME_PERCENTAGE,
        @JsonProperty("BINGE_WATCHING_DEFAULT_CREDITS_TIME_PERCENTAGE_LND") var bingeWatchingCreditsTimePercentageLND: Int = DEFAULT_CREDITS_TIME_PERCENTAGE,
        @JsonProperty("BINGE_WATCHING_DEFAULT_CREDITS_TIME_PERCENTAGE_PVR") var bingeWatchingCreditsTimePercentagePVR: Int = DEFAULT_CREDITS_TIME_PERCENTAGE) { }
