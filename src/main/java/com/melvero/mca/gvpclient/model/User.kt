/*
 * Holds a user record that Jackson builds from JSON, where each property maps to a capitalized key
 * through @JsonProperty. When a key is absent the defaults apply: -1 for the numeric fields, null
 * for most strings, and the UserKt constants for the two channel map fields.
 */
package com.melvero.mca.gvpclient.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class User(
    @JvmField
    @JsonProperty("Email")
    var email: String? = null,
    @JvmField
    @JsonProperty("ID")
    var id: Long = -1L,

    @JsonProperty("ExtId")
    var extId: String? = null,

    @JsonProperty("FirstName")
    val firstName: String? = null,
    @JsonProperty("LastName")
    val lastName: String? = null,
    @JsonProperty("MinimumAgeRating")
    var minimumAgeRating: Int = -1,
    @JsonProperty("EWallet")
    val eWallet: Int = -1,
    @JsonProperty("PinStatus")
    var pinStatus: List<PinStatus> = mutableListOf(),
    @JsonProperty("Type")
    var type: Int = -1,
    @JvmField
    @JsonProperty("CommercialOffer")
    var commercialOffer: String? = null,
    @JvmField
    @JsonProperty("CanFilterSubscribedContents")
    val canFilterSubscribedContents: Boolean = false,
    @JvmField
    @JsonProperty("SubscriptionsFilter")
    var subscriptionsFilter: String? = null,
    @JsonProperty("PlaybackId")
    val playbackId: String? = null,
    @JsonProperty("ChannelMapFilter")
    val channelMapFilter: String = CHANNEL_MAP_FILTER_UNDEFINED,
    @JsonProperty("ChannelMap")
    val channelMap: Long = CHANNEL_MAP_ID_UNDEFINED,
    @JsonProperty("BlackoutTarget")
    val blackoutTarget: Int = -1,
    @JsonProperty("VideoServiceInfo")
    val videoServiceInfo: VideoServiceInfo? = null,
    @JsonProperty("UserGroups")
    val userGroups: List<Int>? = null,
    @JsonProperty("PlatformId")
    var platformId: String? = null
)
