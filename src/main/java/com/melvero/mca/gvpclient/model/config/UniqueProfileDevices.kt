/*
 * Binds a TCDN filter name plus nine string-to-string maps, one for each pairing of content kind
 * (catchup, live, VOD) with tier (SUBSD, SD, HD), each read from its own JSON key.
 */
package com.melvero.mca.gvpclient.model.config

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import java.util.HashMap

/**
 * Every field is nullable and defaults to null, so an absent key yields null rather than an empty
 * map; unknown keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class UniqueProfileDevices(
    @JsonProperty("TCDN_FILTER_NAME")
    var tcdnFilterName: String? = null,

    @JsonProperty("TCDN_CATCHUP_SUBSD_BY_DEVICE")
    var tcdnCatchupSubSD: HashMap<String, String>? = null,

    @JsonProperty("TCDN_CATCHUP_SD_BY_DEVICE")
    var tcdnCatchupSD: HashMap<String, String>? = null,

    @JsonProperty("TCDN_CATCHUP_HD_BY_DEVICE")
    var tcdnCatchupHD: HashMap<String, String>? = null,

    @JsonProperty("TCDN_LIVE_SUBSD_BY_DEVICE")
    var tcdnLiveSubSD: HashMap<String, String>? = null,

    @JsonProperty("TCDN_LIVE_SD_BY_DEVICE")
    var tcdnLiveSD: HashMap<String, String>? = null,

    @JsonProperty("TCDN_LIVE_HD_BY_DEVICE")
    var tcdnLiveHD: HashMap<String, String>? = null,

    @JsonProperty("TCDN_VOD_SUBSD_BY_DEVICE")
    var tcdnVodSubSD: HashMap<String, String>? = null,

    @JsonProperty("TCDN_VOD_SD_BY_DEVICE")
    var tcdnVodSD: HashMap<String, String>? = null,

    @JsonProperty("TCDN_VOD_HD_BY_DEVICE")
    var tcdnVodHD: HashMap<String, String>? = null
)
