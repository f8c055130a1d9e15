package com.melvero.mca.gvpclient.model.config

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Each device family comes under its own top-level JSON key, and every field stays null when its
 * key is absent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class KeyValues (

    /**
     * These are features of GVP that are common among platforms.
     */
    @JsonProperty("global")
    @JvmField
    var global: Global? = null,

    /**
     * These are features of GVP that are video player specific for this app version and partner.
     */
    @JsonProperty("gvp.player")
    var gvpPlayer: GVPPlayerSettings? = null,

    /**
     * These are features of smartphone
     */
    @JsonProperty("SphAndroid")
    @JvmField
    var sphAndroid: AndroidKeyValues? = null,

    /**
     * These are features of tablet
     */
    @JsonProperty("TabAndroid")
    @JvmField
    var tabAndroid: AndroidKeyValues? = null,

    /**
     * These are features of STB
     */
    @JsonProperty("AndroidTV")
    @JvmField
    var stbAndroid: AndroidKeyValues? = null,

    /**
     * These are features of TV
     */
    @JsonProperty("FireTV")
    @JvmField
    var fireTv: AndroidKeyValues? = null,
    /**
     * These are only for Editorial Notifications.
     */
    @JsonProperty("gvp.notifications")
    @JvmField
    var gvpNotifications: GVPNotifications? = null
) {

    /**
     * Not read from JSON. compact() fills it with the entry for the current device type, and
     * isValid() is false until that has happened.
     */
    @JvmField
    var androidKeyValues: AndroidKeyValues? = null
}
