/*
 * Maps JSON config keys to channel identifiers and a channel-mapping switch; each id defaults to 0
 * and the switch to false when its key is absent.
 */
package com.melvero.mca.gvpclient.model.config

import annotations.PropertyMarker
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class ChannelMap(
    @field:JsonProperty("BLOCKBUSTER_ROOT_CHANNEL_ID")
    var blockbusterRootChannelId: Int = 0,
    @field:JsonProperty("GERIR_CANAIS_ROOT_CHANNEL_ID")
    var gerirCanaisRootChannelId: Int = 0,
    @JvmField
    @field:JsonProperty("TVOD_ROOT_CHANNEL_ID")
    var tvTVoDChannelId: Int = 0,
    @JvmField
    @field:JsonProperty("VOD_CHANNEL_CATCHUP_ID")
    var vodChannelCatchupId: Int = 0,
    @property:PropertyMarker
    @field:JsonProperty("ENABLE_CHANNEL_MAPPING")
    var enableChannelMapping: Boolean = false
)
