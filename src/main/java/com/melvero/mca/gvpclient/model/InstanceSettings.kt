/*
 * Carries instance-wide settings that Jackson deserializes from JSON, plus one list that JSON
 * never touches. Each setting is a mutable public Java field whose JSON key comes from a
 * field-targeted annotation, so Kotlin names such as the is-prefixed flags do not affect the
 * mapping. Age ratings arrive as the raw _ageRatings list, while ageRatings holds a separate
 * AgeRating list that stays null until assigned.
 */
package com.melvero.mca.gvpclient.model

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.melvero.mca.gvpclient.model.app.AgeRating
import com.melvero.mca.gvpclient.model.dravitro.DravitroAgeRating

/**
 * Unlike the other models this is a plain class, so equality is by identity and there is no copy
 * method. Undeclared keys are ignored. Numeric defaults differ: the root catchup and channel ids
 * start at -1, while the root IPTV channel id and the counts start at 0.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class InstanceSettings(
		@field:JsonProperty("AgeRatings") @JvmField var _ageRatings: List<DravitroAgeRating>? = null,
		@field:JsonProperty("AgeRatingSystem") @JvmField var ageRatingSystem: String? = null,
		@field:JsonProperty("Copyright") @JvmField var copyright: String? = null,
		@field:JsonProperty("CurrencyFormat") @JvmField var currencyFormat: String? = null,
		@field:JsonProperty("DeviceRegistrationUrl") @JvmField var deviceRegistrationUrl: String? = null,
		@field:JsonProperty("EnableLiveOtt") @JvmField var isEnabledLiveOtt: Boolean = false,
		@field:JsonProperty("EnablePlaylists") @JvmField var isEnabledPlaylists: Boolean = false,
		@field:JsonProperty("GalNonDelegateAuthenticationFlag") @JvmField var isGalNonDelegateAuthenticationFlag: Boolean = false,
		@field:JsonProperty("MaxConcurrentPlaybackStreams") @JvmField var maxConcurrentPlaybackStreams: Int = 0,
		@field:JsonProperty("PlaybackHeartbeatInterval") @JvmField var playbackHeartbeatInterval: Int = 0,
		@field:JsonProperty("RegistrationPhone") @JvmField var registrationPhone: String? = null,
		@field:JsonProperty("RootCatchupId") @JvmField var rootCatchupId: Int = -1,
		@field:JsonProperty("RootChannelId") @JvmField var rootChannelId: Int = -1,
		@field:JsonProperty("RootIptvChannelId") @JvmField var rootIptvChannelId: Int = 0,
		@field:JsonProperty("SupportedUserTypes") @JvmField var supportedUserTypes: Int = 0,
		@field:JsonProperty("Title") @JvmField var title: String? = null,
		@field:JsonProperty("UseCallCenterForTefUserRegistration") @JvmField var useCallCenterForTefUserRegistration: Boolean = false,
		@field:JsonProperty("UserRegistrationUrl") @JvmField var userRegistrationUrl: String? = null,
		@field:JsonProperty("ThumbBoxUrl") @JvmField var thumbBoxUrl: String? = null,
		@field:JsonProperty("DisableContactus") @JvmField var disableContactUs: Boolean = false,
		@field:JsonProperty("EnableDtp") @JvmField var enableDtp: Boolean = false,
		@field:JsonProperty("CountryCodes") @JvmField var countryCodes: List<String>? = null,
		@field:JsonProperty("ExternalLandingPage") @JvmField var externalLandingPage: String? = null,
		@field:JsonIgnore @JvmField var ageRatings: List<AgeRating>? = null
)
