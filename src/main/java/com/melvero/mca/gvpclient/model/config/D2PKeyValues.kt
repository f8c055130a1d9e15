/*
 * Holds download settings from JSON config; the channel id stays a raw string until
 * getDtpChannelId parses it, 3G downloads default to true and the bitrate to -1.
 */
package com.melvero.mca.gvpclient.model.config

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class D2PKeyValues(
    @field:JsonProperty("D2P_CHANNEL_ID")
    var dtpChannelId: String? = null,
    @field:JsonProperty("ENABLE_3G_DOWNLOADS")
    var enableDtp3G: Boolean = true,
    @field:JsonProperty("DOWNLOAD_BITRATE")
    var downloadBitrate: Int = -1
)
