/*
 * Holds nullable maximum bitrates that Jackson fills from upper-case JSON keys, one for each mix
 * of DASH or HLS, live or VOD, and LD, SD, HD or 4K. Every constructor parameter defaults to null,
 * so Kotlin also emits a no-argument constructor on the JVM, and any key missing from the JSON
 * leaves its field null.
 */
package com.melvero.mca.gvpclient.model.config

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown JSON keys are skipped instead of failing deserialization, so extra settings in the
 * payload do not break parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class Player(
        @field:JsonProperty("DASH_MAXBITRATE_LIVE_LD")
        var dashMaxBitrateLiveLD: Long? = null,
        @field:JsonProperty("DASH_MAXBITRATE_LIVE_SD")
        var dashMaxBitrateLiveSD: Long? = null,
        @field:JsonProperty("DASH_MAXBITRATE_LIVE_HD")
        var dashMaxBitrateLiveHD: Long? = null,
        @field:JsonProperty("DASH_MAXBITRATE_LIVE_4K")
        var dashMaxBitrateLive4K: Long? = null,
        @field:JsonProperty("DASH_MAXBITRATE_VOD_LD")
        var dashMaxBitrateVodLD: Long? = null,
        @field:JsonProperty("DASH_MAXBITRATE_VOD_SD")
        var dashMaxBitrateVodSD: Long? = null,
        @field:JsonProperty("DASH_MAXBITRATE_VOD_HD")
        var dashMaxBitrateVodHD: Long? = null,
        @field:JsonProperty("DASH_MAXBITRATE_VOD_4K")
        var dashMaxBitrateVod4K: Long? = null,
        @field:JsonProperty("HLS_MAXBITRATE_LIVE_LD")
        var hlsMaxBitrateLiveLD: Long? = null,
        @field:JsonProperty("HLS_MAXBITRATE_LIVE_SD")
        var hlsMaxBitrateLiveSD: Long? = null,
        @field:JsonProperty("HLS_MAXBITRATE_LIVE_HD")
        var hlsMaxBitrateLiveHD: Long? = null,
        @field:JsonProperty("HLS_MAXBITRATE_LIVE_4K")
        var hlsMaxBitrateLive4K: Long? = null,
        @field:JsonProperty("HLS_MAXBITRATE_VOD_LD")
        var hlsMaxBitrateVodLD: Long? = null,
        @field:JsonProperty("HLS_MAXBITRATE_VOD_SD")
        var hlsMaxBitrateVodSD: Long? = null,
        @field:JsonProperty("HLS_MAXBITRATE_VOD_HD")
        var hlsMaxBitrateVodHD: Long? = null,
        @field:JsonProperty("HLS_MAXBITRATE_VOD_4K")
        var hlsMaxBitrateVod4K: Long? = null)
