/*
 * Holds feature switches read from JSON, each as a nullable map from String keys to Boolean
 * values, plus one map of String values, and offers one accessor per switch. Jackson fills the
 * fields from upper-case JSON keys. A key absent from the input leaves its field null, and keys
 * the class has no field for are dropped. Callers go through the extension accessors rather than
 * the raw maps. Each accessor hands its map and a default to getWithDefault and returns what that
 * helper gives back, holding no state and re-reading the field on every call.
 */
package com.melvero.mca.gvpclient.model.config

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.util.HashMap
import app.catalog5.getWithDefault

@JsonIgnoreProperties(ignoreUnknown = true)
class FeatureTogglesByDevice(
    @field:JsonProperty("BLACKOUTS_ENABLED")
    var blackoutsEnabled: HashMap<String, Boolean>? = null,
    @field:JsonProperty("FORBIDDEN_TECHNOLOGY_SCHEDULES_ENABLED")
    var forbiddenTechnology: HashMap<String, Boolean>? = null,
    @field:JsonProperty("CHANNEL_MAPS_FILTER_ENABLED")
    var channelMapsFilterEnabled: HashMap<String, Boolean>? = null,
    @field:JsonProperty("EVENTS_WITHOUT_AGERATING_ENABLED")
    var eventsWithoutAgeRatingEnabled: HashMap<String, Boolean>? = null,
    @field:JsonProperty("RESET_PIN_EMAIL")
    var resetPinByEmailEnabled: HashMap<String, Boolean>? = null,
    @field:JsonProperty("RESET_PIN_AUTH")
    var isResetPinAuthEnabled: HashMap<String, Boolean>? = null,
    @field:JsonProperty("VOUCHERS_ENABLED")
    var isVoucherEnabled: HashMap<String, Boolean>? = null,
    @field:JsonProperty("LIVE_SERIES_V2_ENABLED")
    var isLiveSeriesEnabled: HashMap<String, Boolean>? = null,
    @field:JsonProperty("PLAYER_LIVE_RELATED_ENABLED")
    var isPlayerLiveRelatedEnabled: HashMap<String, Boolean>? = null,
    @field:JsonProperty("PLAYER_VOD_RELATED_ENABLED")
    var isPlayerVoDRelatedEnabled: HashMap<String, Boolean>? = null,
    @field:JsonProperty("THUMBNAILS_ENABLED")
    var isThumbnailEnabled: HashMap<String, Boolean>? = null,
    @field:JsonProperty("MY_TV_ENABLED")
    var isMyTVEnabled: HashMap<String, Boolean>? = null,
    @field:JsonProperty("ONLY_LOGIN_BY_CHALLENGE_CODE_ENABLED")
    var onlyChallengeCodeEnabled: HashMap<String, Boolean>? = null,
    @field:JsonProperty("ZAPPING_ENABLED")
    var isZappingEnabled: HashMap<String, Boolean>? = null,
    @field:JsonProperty("PROFILES_ENABLED")
    var isProfileEnabled: HashMap<String, Boolean>? = null,
    @field:JsonProperty("PROFILES_DIRECT_ACCESS_ENABLED")
    var isProfilesDirectAccessEnabled: HashMap<String, Boolean>? = null,
    @field:JsonProperty("SINGLE_PROFILE_DIRECT_ACCESS_ENABLED")
    var isSingleProfileDirectAccessEnabled: HashMap<String, Boolean>? = null,
    @field:JsonProperty("PROFILE_CREATION_BLOCKING_ENABLED")
    var isProfilesCreationBlockingEnabled: HashMap<String, Boolean>? = null,
    @field:JsonProperty("CONTENT_SHARING_TRACKING_ENABLED")
    var isContentSharingTrackingEnabled: HashMap<String, Boolean>? = null,
    @field:JsonProperty("CONTENT_SHARING_ADV_ENABLED")
    var isContentSharingAdvancedEnabled: HashMap<String, Boolean>? = null,
    @field:JsonProperty("HOME_AUTOPLAY_ENABLED")
    var isHomeAutoPlayEnabled: HashMap<String, Boolean>? = null,
    @field:JsonProperty("FAVORITE_CHANNEL_ENABLED")
    var isFavoriteChannelEnabled: HashMap<String, Boolean>? = null,
    @field:JsonProperty("LINEUP_ORDERING_ENABLED")
    var isLineUpOrderingEnabled: HashMap<String, Boolean>? = null,
    //Home Blocking
    @field:JsonProperty("HOME_BLOCKING_ENABLED")
    var isHomeBlockingEnabled: HashMap<String, Boolean>? = null,
    @field:JsonProperty("HOME_BLOCKING_CDVR_PER_PROVIDER")
    var isHomeBlockingPerProviderEnabled: HashMap<String, Boolean>? = null,
    //end Home Blocking
    @field:JsonProperty("CONTENT_EXTENDED_METADATA_IN_PLAYER_ENABLED")
    var isContentExtendedMetadataInPlayerEnabled: HashMap<String, Boolean>? = null,
    @field:JsonProperty("AGE_RATING_REVIEW_ENABLED")
    var isAgeRatingReviewEnabled: HashMap<String, Boolean>? = null,
    @field:JsonProperty("WELCOME_PAGE_ENABLED")
    var welcomePageEnabled: HashMap<String, Boolean>? = null,
    // User Centrics
    @field:JsonProperty("USER_CENTRICS_ENABLED")
    var isUserCentricsEnabled: HashMap<String, Boolean>? = null,
    //Coms MFE
    @field:JsonProperty("COMS_MFE_ENABLED")
    var isComsMfeEnabled: HashMap<String, Boolean>? = null,
    @field:JsonProperty("CONSENT_MGMT_IN_SETTINGS_ENABLED")
    var consentManagementInSettingsEnabled: HashMap<String, Boolean>? = null,
    @field:JsonProperty("ULL_ENABLED")
    var isLowLatencyEnabled: HashMap<String, Boolean>? = null,
    @field:JsonProperty("MULTIPLE_PLAYERS_ENABLED")
    var isMultiplePlayersEnabled: HashMap<String, Boolean>? = null,
    @field:JsonProperty("TCS_FAST_LIVE_CHANNELS_MACROS_ENABLED")
    var tcsFastLiveChannelsMacrosEnabled: HashMap<String, Boolean>? = null,
    @field:JsonProperty("TCS_FAST_AVOD_ENABLED")
    var tcsFastAVoDEnabled: HashMap<String, Boolean>? = null,
    @field:JsonProperty("TCS_FAST_CONSENTS_ENABLED")
    var tcsFastConsentsEnabled: HashMap<String, Boolean>? = null,
    @field:JsonProperty("SVOD_FUTURE_EPG_LINK_ENABLED")
    var sVoDFutureEpgLinkEnabled: HashMap<String, Boolean>? = null,
    @field:JsonProperty("GEOLOCALIZATION_MANDATORY_ENABLED")
    var isGeolocationMandatoryEnabled: HashMap<String, Boolean>? = null,
    @field:JsonProperty("LIVETV_PAUSE_TIME_LIMIT_ENABLED")
    var liveTvPauseTimeLimitEnabled: HashMap<String, Boolean>? = null,
    @field:JsonProperty("MAGIC_LOGIN_ENABLED")
    var brareLinEnabledEnabled: HashMap<String, Boolean>? = null,
    @field:JsonProperty("AUDIODESCRIPTION_ENABLED")
    var isAudioDescriptionEnabled: HashMap<String, Boolean>? = null,
    @field:JsonProperty("CLEARSPEECH_ENABLED")
    var isClearSpeechEnabled: HashMap<String, Boolean>? = null,
    @field:JsonProperty("PARENTAL_PIN_NO_CACHE_ENABLED")
    var isParentalPinNoCacheEnabled: HashMap<String, Boolean>? = null,
    @field:JsonProperty("RECORDINGS_BULK_DELETION_ENABLED")
    var recordingsBulkDeletionEnabled: HashMap<String, Boolean>? = null,
    @field:JsonProperty("LCH_ENTITY_RESULT_ENABLED")
    var isLiveChannelEntityResultEnabled: HashMap<String, Boolean>? = null,
    @field:JsonProperty("MINIPLAYER_PIP_ENABLED")
    var isMiniplayerPIPEnabled: HashMap<String, Boolean>? = null,
    @field:JsonProperty("RECORDINGS_QUOTA_NOTIFICATIONS_ENABLED")
    var recordingsQuotaNotificationsEnabled: HashMap<String, Boolean>? = null,
    @field:JsonProperty("LINEUP_ORDERING_RESET_ENABLED")
    var isLineupOrderingResetEnabled: HashMap<String, Boolean>? = null,
    @field:JsonProperty("DOLBY_DIGITAL_PLUS_ENABLED")
    var isDolbyDigitalPlusEnabled: HashMap<String, Boolean>? = null,
    //Chromecast
    @field:JsonProperty("CHROMECAST_CASTID")
    var chromecastCastId: HashMap<String, String>? = null,
    @field:JsonProperty("CHANNELMAP_FTU_ENABLED")
    var channelMapFtuEnabled: HashMap<String, Boolean>? = null,
    @field:JsonProperty("THUMBNAILS_IN_TIMESHIFT_ENABLED")
    var thumbnailsInTimeshiftEnabled: HashMap<String, Boolean>? = null,
    @field:JsonProperty("HOME2FS_BY_TILTING_SCREEN_ENABLED")
    var home2fsByTiltingScreenEnabled: HashMap<String, Boolean>? = null
)

/**
 * Every accessor here passes its member to getWithDefault with false, except Dolby Digital Plus and
 * the cast id. Where the extension has the same name as the member, the bare name in the getter
 * binds to the member, because Kotlin members take precedence over extensions, so the getter does
 * not call itself.
 */
fun FeatureTogglesByDevice.isProfileEnabled() = isProfileEnabled.getWithDefault(false)

/**
 * Callers write this function-style accessor with parentheses, while the property-style ones below
 * are read without them, so switching a toggle between the two forms breaks every call site.
 */
fun FeatureTogglesByDevice.isFavoriteChannelEnabled() = isFavoriteChannelEnabled.getWithDefault(false)

/**
 * A property extension must keep a name different from the member it reads. An extension property
 * named channelMapsFilterEnabled would be shadowed by the member and never reached, and callers
 * would get the raw map instead.
 */
val FeatureTogglesByDevice.isChannelMapsFilterEnabled get() = channelMapsFilterEnabled.getWithDefault(false)

/**
 * The get() body runs on each access, so the result for CHANNELMAP_FTU_ENABLED is never cached.
 */
val FeatureTogglesByDevice.isChannelMapFtuEnabled get() = channelMapFtuEnabled.getWithDefault(false)

/**
 * Single-profile direct access, profiles direct access and creation blocking each read their own
 * JSON key, so turning one on in the payload sets none of the others.
 */
fun FeatureTogglesByDevice.isSingleProfileDirectAccessEnabled() = isSingleProfileDirectAccessEnabled.getWithDefault(false)

fun FeatureTogglesByDevice.isProfilesDirectAccessEnabled() = isProfilesDirectAccessEnabled.getWithDefault(false)

fun FeatureTogglesByDevice.isProfilesCreationBlockingEnabled() = isProfilesCreationBlockingEnabled.getWithDefault(false)

/**
 * The extension name is plural, but the member it reads is the singular isThumbnailEnabled.
 */
val FeatureTogglesByDevice.isThumbnailsEnabled get() = isThumbnailEnabled.getWithDefault(false)

/**
 * HOME_BLOCKING_ENABLED and HOME_BLOCKING_CDVR_PER_PROVIDER are read separately, and nothing here
 * requires the first to be on for the second to report true.
 */
fun FeatureTogglesByDevice.isHomeBlockingEnabled() = isHomeBlockingEnabled.getWithDefault(false)

fun FeatureTogglesByDevice.isHomeBlockingPerProviderEnabled() = isHomeBlockingPerProviderEnabled.getWithDefault(false)

/**
 * Reads the map bound to RESET_PIN_EMAIL, which is a separate field from the RESET_PIN_AUTH map
 * behind isResetPinAuthEnabled().
 */
val FeatureTogglesByDevice.isResetPinByEmailEnabled get() = resetPinByEmailEnabled.getWithDefault(false)

fun FeatureTogglesByDevice.isAudioDescriptionEnabled() = isAudioDescriptionEnabled.getWithDefault(false)

fun FeatureTogglesByDevice.isHomeAutoPlayEnabled() = isHomeAutoPlayEnabled.getWithDefault(false)

fun FeatureTogglesByDevice.isVoucherEnabled() = isVoucherEnabled.getWithDefault(false)

/**
 * Reads HOME2FS_BY_TILTING_SCREEN_ENABLED through the home2fsByTiltingScreenEnabled field.
 */
val FeatureTogglesByDevice.isHome2fsByTiltingScreenEnabled get() = home2fsByTiltingScreenEnabled.getWithDefault(false)

fun FeatureTogglesByDevice.isResetPinAuthEnabled() = isResetPinAuthEnabled.getWithDefault(false)

val FeatureTogglesByDevice.isThumbnailsInTimeshiftEnabled get() = thumbnailsInTimeshiftEnabled.getWithDefault(false)

/**
 * This is a function, not a property. Kotlin keeps functions and properties in separate
 * namespaces, so it can share the name of the member it reads.
 */
fun FeatureTogglesByDevice.liveTvPauseTimeLimitEnabled() = liveTvPauseTimeLimitEnabled.getWithDefault(false)

/**
 * Bound to LIVE_SERIES_V2_ENABLED, although the member name leaves out the V2 part of the key.
 */
fun FeatureTogglesByDevice.isLiveSeriesEnabled() = isLiveSeriesEnabled.getWithDefault(false)

/**
 * LINEUP_ORDERING_RESET_ENABLED is a different key from the LINEUP_ORDERING_ENABLED map read by
 * isLineUpOrderingEnabled(). The two accessor names differ only in the case of one letter and the
 * Reset suffix, so check which one a caller means.
 */
fun FeatureTogglesByDevice.isLineupOrderingResetEnabled() = isLineupOrderingResetEnabled.getWithDefault(false)

/**
 * The member read here is bound to LCH_ENTITY_RESULT_ENABLED.
 */
fun FeatureTogglesByDevice.isLiveChannelEntityResultEnabled() = isLiveChannelEntityResultEnabled.getWithDefault(false)

fun FeatureTogglesByDevice.isLineUpOrderingEnabled() = isLineUpOrderingEnabled.getWithDefault(false)

/**
 * Returns what getWithDefault yields for SVOD_FUTURE_EPG_LINK_ENABLED. Like the other accessors
 * without an is prefix, it shares its name with the member, so a rename must change both.
 */
fun FeatureTogglesByDevice.sVoDFutureEpgLinkEnabled() = sVoDFutureEpgLinkEnabled.getWithDefault(false)

fun FeatureTogglesByDevice.isMiniplayerPIPEnabled() = isMiniplayerPIPEnabled.getWithDefault(false)

fun FeatureTogglesByDevice.isGeolocationMandatoryEnabled() = isGeolocationMandatoryEnabled.getWithDefault(false)

/**
 * CONTENT_SHARING_ADV_ENABLED and CONTENT_SHARING_TRACKING_ENABLED are independent maps with
 * independent accessors.
 */
fun FeatureTogglesByDevice.isContentSharingAdvancedEnabled() = isContentSharingAdvancedEnabled.getWithDefault(false)

fun FeatureTogglesByDevice.isContentExtendedMetadataInPlayerEnabled() = isContentExtendedMetadataInPlayerEnabled.getWithDefault(false)

fun FeatureTogglesByDevice.isParentalPinNoCacheEnabled() = isParentalPinNoCacheEnabled.getWithDefault(false)

/**
 * Bound to ULL_ENABLED. The key and the member name share no words, so trace this toggle through
 * payloads by its key.
 */
fun FeatureTogglesByDevice.isLowLatencyEnabled() = isLowLatencyEnabled.getWithDefault(false)

fun FeatureTogglesByDevice.isUserCentricsEnabled() = isUserCentricsEnabled.getWithDefault(false)

/**
 * This is the only Boolean toggle that passes true rather than false to getWithDefault.
 */
fun FeatureTogglesByDevice.isDolbyDigitalPlusEnabled() = isDolbyDigitalPlusEnabled.getWithDefault(true)

/**
 * Like recordingsBulkDeletionEnabled() below, this accessor has no is prefix and shares its name
 * with the member it reads.
 */
fun FeatureTogglesByDevice.recordingsQuotaNotificationsEnabled() = recordingsQuotaNotificationsEnabled.getWithDefault(false)

/**
 * Reads the map bound to WELCOME_PAGE_ENABLED.
 */
val FeatureTogglesByDevice.isWelcomePageEnabled get() = welcomePageEnabled.getWithDefault(false)

fun FeatureTogglesByDevice.isClearSpeechEnabled() = isClearSpeechEnabled.getWithDefault(false)

fun FeatureTogglesByDevice.isAgeRatingReviewEnabled() = isAgeRatingReviewEnabled.getWithDefault(false)

fun FeatureTogglesByDevice.recordingsBulkDeletionEnabled() = recordingsBulkDeletionEnabled.getWithDefault(false)

fun FeatureTogglesByDevice.isComsMfeEnabled() = isComsMfeEnabled.getWithDefault(false)

/**
 * Fed by CONSENT_MGMT_IN_SETTINGS_ENABLED. The property adds an is prefix that the member lacks,
 * which keeps the two names apart and avoids member shadowing.
 */
val FeatureTogglesByDevice.isConsentManagementInSettingsEnabled get() = consentManagementInSettingsEnabled.getWithDefault(false)

/**
 * Reads the member bound to MAGIC_LOGIN_ENABLED, using brareLinEnabledEnabled as its name stands
 * for both function and member, so a rename must touch both.
 */
fun FeatureTogglesByDevice.brareLinEnabledEnabled() = brareLinEnabledEnabled.getWithDefault(false)

fun FeatureTogglesByDevice.isContentSharingTrackingEnabled() = isContentSharingTrackingEnabled.getWithDefault(false)

/**
 * The only accessor starting with "are". It reads eventsWithoutAgeRatingEnabled, which is bound to
 * EVENTS_WITHOUT_AGERATING_ENABLED.
 */
fun FeatureTogglesByDevice.areEventsWithoutAgeRatingEnabled() = eventsWithoutAgeRatingEnabled.getWithDefault(false)

/**
 * The three TCS_FAST toggles (consents, AVoD and live-channel macros) each read their own key with
 * a false default, so one being on says nothing about the other two.
 */
fun FeatureTogglesByDevice.tcsFastConsentsEnabled() = tcsFastConsentsEnabled.getWithDefault(false)

fun FeatureTogglesByDevice.tcsFastAVoDEnabled() = tcsFastAVoDEnabled.getWithDefault(false)

fun FeatureTogglesByDevice.tcsFastLiveChannelsMacrosEnabled() = tcsFastLiveChannelsMacrosEnabled.getWithDefault(false)

/**
 * This is the one non-Boolean accessor. It reads chromecastCastId and passes a String argument
 * instead of a Boolean.
 */
val FeatureTogglesByDevice.castId get() = chromecastCastId.getWithDefault("")
