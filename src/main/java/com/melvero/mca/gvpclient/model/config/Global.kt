/*
 * Holds the top-level sections of a configuration document that Jackson reads from JSON, one field
 * for each upper-case section key such as "CHANNELMAP", "PLAYBACK" or "FEATURE_TOGGLES". Every
 * section is a nullable mutable property that defaults to null, so a key missing from the input
 * leaves that section null and callers must null-check before use. Only channelMap and general
 * carry @JvmField, which exposes them to Java as plain public fields instead of getter and setter
 * pairs.
 */
package com.melvero.mca.gvpclient.model.config

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Because unknown properties are ignored, any key not mapped below is dropped silently, and a
 * misspelt key in the JSON simply leaves its section null. Each annotation targets the backing
 * field, so the JSON name is bound on the field itself.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class Global(
	@field:JsonProperty("CHANNELMAP")
	@JvmField
	var channelMap: ChannelMap? = null,
	@field:JsonProperty("SIA")
	var sia: Sia? = null,
	@field:JsonProperty("ANALYTICS")
	var analytics: AnalyticsSettings? = null,
	@field:JsonProperty("LANGUAGE_ORDER")
	var languageOrder: LanguageOrder? = null,
	@field:JsonProperty("GENERAL")
	@JvmField
	var general: General? = null,
	@field:JsonProperty("RECOMM")
	var recomm: Recomm? = null,
	@field:JsonProperty("RECOMM_STATUS")
	var recommStatus: RecommStatus? = null,
	@field:JsonProperty("PLAYBACK")
	var playback: GlobalPlayback? = null,
	@field:JsonProperty("NETFLIX")
	var netflix: Netflix? = null,
	@field:JsonProperty("AMAZON")
	var amazon: Amazon? = null,
	@field:JsonProperty("SSO")
	var sso: Sso? = null,
	@field:JsonProperty("SUBSCRIPTIONS")
	var subscriptions: Subscriptions? = null,
	@field:JsonProperty("COMMERCIAL_OFFER")
	var commercialOffer: CommercialOffer? = null,
	@field:JsonProperty("FEATURE_TOGGLES")
	var featureToggles: FeatureToggles? = null,
	@field:JsonProperty("FEATURE_TOGGLES_BY_DEVICE")
	var featureTogglesByDevice: FeatureTogglesByDevice? = null,
	@field:JsonProperty("TCS")
	var tcs: TCS? = null,
	@field:JsonProperty("MAIL")
	var mail: Mail? = null,
	@field:JsonProperty("STARTOVER")
	var startOver: StartOver? = null,
	@field:JsonProperty("DRM_ISSUERS_URL_BY_DEVICE")
	var drmIssuers: DRMIssuers? = null,
	@field:JsonProperty("UNIQUE_PROFILE_DEVICES")
	var uniqueProfileDevices: UniqueProfileDevices? = null,
	@field:JsonProperty("MY_TV")
	var myTV: MyTv? = null,
	@field:JsonProperty("GRAPHENE")
	var graphene: Graphene? = null,
	@field:JsonProperty("THIRD_PARTY")
	var thirdParty: ThirdParty? = null,
	@field:JsonProperty("PROFILES")
	var profiles: Profiles? = null,
	@field:JsonProperty("DEFAULTSETTINGS")
	var defaultSettings: GlobalDefaultSettings? = null,
	@field:JsonProperty("HOME_BLOCKING")
	var homeBlocking: HomeBlocking? = null,
	@field:JsonProperty("USER_SETTINGS")
	var userSettings: UserSettings? = null,
	@field:JsonProperty("PLAYLISTS")
	var playlists: Playlists? = null,
	@field:JsonProperty("EPG")
	var epg: EpgGlobal? = null,
	@field:JsonProperty("BRAND")
	var brand: Brand? = null,
	@field:JsonProperty("CONSENT")
	var consent: Consent? = null,
	@field:JsonProperty("USER_CENTRICS")
	var userCentrics: UserCentrics? = null,
	@field:JsonProperty("DRM_MULTIKEY_SETTINGS")
	var drmMultikeySettings: DrmMultikeySettings? = null,
	@field:JsonProperty("PLAYER")
	var player: Player? = null
)
