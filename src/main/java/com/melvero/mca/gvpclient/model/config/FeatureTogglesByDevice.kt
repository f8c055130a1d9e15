package com.melvero.mca.gvpclient.model.config

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.util.HashMap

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
