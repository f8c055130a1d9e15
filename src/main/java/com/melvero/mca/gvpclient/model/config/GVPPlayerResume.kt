package com.melvero.mca.gvpclient.model.config

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Class that represents the settings used by the player for resuming playback.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class GVPPlayerResume(
    /**
     * Behaviour used to perform the resume.
     */
    @field:JsonProperty("BEHAVIOR")
    var behaviour: Int = -1,

    /**
     * The lower bound of the resume.
     */
    @field:JsonProperty("LOWER_BOUND")
    var lowerBound: Int = -1,


    /**
     * The upper bound of the resume.
     */
    @field:JsonProperty("UPPER_BOUND")
    var upperBound: Int = -1
)
