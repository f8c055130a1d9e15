/*
 * Top-level container that holds each settings section of the JSON config under its upper-case
 * key, each as its own nested object.
 */
package com.melvero.mca.gvpclient.model.config

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown keys are skipped and every section defaults to null, so callers must null-check a
 * section before reading it; only some sections are exposed as Java fields.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class AndroidKeyValues(
        @JvmField @JsonProperty("ANALYTICS") var analytics: AnalyticsSettings? = null,
        @JvmField @JsonProperty("DEFAULTSETTINGS") var defaultSettings: DefaultSettings? = null,
        @JvmField @JsonProperty("PLAYER") var player: PlayerSettings? = null,
        @JsonProperty("NETFLIX") var netflix: NetflixKeyValue? = null,
        @JvmField @JsonProperty("INAPP") var inApp: InAppSettings? = null,
        @JsonProperty("D2P") var dtp: D2PKeyValues? = null,
        @JsonProperty("BINGE_WATCHING") var bingeWatching: BingeWatching? = null,
        @JsonProperty("DIAL_DEVICES") var dial: DialDevices? = null,
        @JsonProperty("UPDATE") var version: SdkAndVersion? = null,
        @JsonProperty("AUTH") var auth: Auth? = null,
        @JsonProperty("EPG") var epg: Epg? = null)
