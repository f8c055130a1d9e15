/*
 * Reads the two playback batch interval keys from JSON as Longs; a missing key leaves 0, and
 * unknown keys are skipped.
 */
package com.melvero.mca.gvpclient.model.config

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class GVPPlayerEvents(
    @field:JsonProperty("PLAYBACK_BATCH_INTERVAL")
    var playbackBatchInterval: Long = 0,
    @field:JsonProperty("PLAYBACK_BATCH_INTERVAL_DEFAULT")
    var playbackBatchIntervalDefault: Long = 0)
