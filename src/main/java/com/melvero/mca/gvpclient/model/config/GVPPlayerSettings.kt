package com.melvero.mca.gvpclient.model.config

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Class that represents the settings used by the player.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class GVPPlayerSettings(
    /**
     * @see GVPPlayerEvents
     */
    @field:JsonProperty("EVENTS")
    var events: GVPPlayerEvents? = null,

    /**
     * @see GVPPlayerPlayback
     */
    @field:JsonProperty("PLAYBACK")
    var playback: GVPPlayerPlayback? = null,

    /**
     * @see GVPPlayerPlaybackLive
     */
    @field:JsonProperty("PLAYBACKLIVE")
    var playbackLive: GVPPlayerPlaybackLive? = null,

    /**
     * @see GVPPlayerResume
     */
    @field:JsonProperty("RESUME")
    var resume: GVPPlayerResume? = null
)
