/*
 * Holds client settings deserialized from JSON by Jackson. Each constructor property is bound to
 * an upper-case key through @JsonProperty, and @JsonIgnoreProperties(ignoreUnknown = true) makes
 * Jackson skip keys with no matching property rather than fail. Every constructor parameter has a
 * default, so Kotlin also emits a no-argument constructor, and an instance built without arguments
 * carries exactly the values shown. The top-level constants supply several of those defaults and
 * are compile-time values that other code can compare against.
 */
package com.melvero.mca.gvpclient.model.config

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Default for detailRecomNumber; as a const val it is inlined at every use site, so changing it
 * needs callers recompiled.
 */
const val DETAIL_RECOM_NUMBER_DEFAULT = 10

/**
 * Default for recordingsBulkDeletionWaitingTime; no unit is fixed here.
 */
const val RECORDINGS_BULK_DELETION_WAITING_TIME_DEFAULT = 5
/**
 * The default warning threshold, 75, is lower than the default risk threshold, 95, so the two stay
 * ordered warning-then-risk; keep that order if either value changes.
 */
const val RECORDINGS_QUOTA_WARNING_LEVEL_THRESHOLD_DEFAULT = 75
const val RECORDINGS_QUOTA_RISK_LEVEL_THRESHOLD_DEFAULT = 95
/**
 * Default cap for recordingsQuotaRiskNotificationsMaxNum.
 */
const val RECORDINGS_QUOTA_RISK_NOTIFICATIONS_MAX_NUM_DEFAULT = 5
/**
 * Default for lastViewedChannelTimeout.
 */
const val LAST_VIEWED_CHANNEL_TIMEOUT_DEFAULT = 60

/**
 * Both flags default to off, so mfaLoginEnabled and nowOnTVFullLineupMode stay false unless the
 * settings set them.
 */
const val DEFAULT_MFA_LOGIN_ENABLED = false
const val DEFAULT_NOW_ON_TV_FULL_LINEUP_MODE = false

@JsonIgnoreProperties(ignoreUnknown = true)
class DefaultSettings(@JsonProperty("GEN_DEFAULT_HTML5_LOAD_TIMEOUT") var html5LoadTimeout: Int = -1,
                      @JsonProperty("GEN_MAX_NUM_PARALLEL_DRAVITRO_REQUESTS") var maxNumParallelDravitroRequests: Int = -1,
                      @JsonProperty("GEN_SLOT_TIME_EPG_DOWNLOAD") var slotTimeEpgDownload: Long = 518400L,
                      @JsonProperty("GEN_DRAVITRO_EPG_CHANNELS_LIMIT") var epgChannelsLimit: Int = -1,
                      @JsonProperty("GEN_DRAVITRO_LIMIT") var dravitroLimit: Int = 100,
                      @JsonProperty("GEN_DRAVITRO_RETRY_COUNT") var dravitroRetryCount: Int = -1,
                      @JsonProperty("GEN_HTML5_BASE_URL") var html5BaseUrl: String? = null,
                      @JsonProperty("GEN_ENABLE_HIGH_LOAD_REQUESTS") var enableHighLoadRequests: Boolean = false,
                      @JsonProperty("PVR_SYNC_PERIOD")var pvrSyncPeriod: Int = -1,
                      @JsonProperty("TVOD_ENABLED") var tVodEnable: Boolean = false,
                      @JsonProperty("ENABLE_CHROMECAST") var enableChromecast: Boolean = false,
                      @JsonProperty("PRIVACY_POLICY") var privacyPolicy: String? = null,
                      @JsonProperty("OPEN_SOURCE_URL") var openSourcePolicyUrl: String? = null,
                      @JsonProperty("ENABLE_EXTERNAL_LANDING_PAGE") var enableExternalLandingPage: Boolean = false,
                      @JvmField @JsonProperty("HOME_CAROUSEL_CONTENTS") var homeCarouselContents: Int = -1,
                      @JvmField @JsonProperty("HOME_CAROUSEL_NUMBER") var homeCarouselNumber: Int = -1,
                      @JsonProperty("COMPLEX_COLLECTION_CONTENTS") var complexCollectionContents: Int = -1,
                      @JsonProperty("DETAIL_RECOM_NUMBER") var detailRecomNumber: Int = DETAIL_RECOM_NUMBER_DEFAULT,
                      @JsonProperty("PANIC_BUTTON_ACTIVATION") var panicButtonActivation: Boolean = false,
                      @JsonProperty("PANIC_BUTTON_PID") var panicButtonPid: String? = null,
                      @JsonProperty("MESSAGES_URL") var messagesUrl: String? = null,
                      @JsonProperty("EPG_GRID_MODE") var epgGridMode: Boolean = false,
                      @JsonProperty("MYTV_CAROUSEL_CONTENTS") var myTVCarouselContents: Int = -1,
                      @JsonProperty("ON3GNETWORK_WARNING_ENABLED") var on3GNetworkWarningEnabled: Boolean = true,
                      @JsonProperty("ON3GNETWORK_BANDWIDTH_LIMIT_ENABLED") var on3GNetworkBandwidthLimitEnabled: Boolean = false,
                      @JsonProperty("ON3GNETWORK_BANDWIDTH_LIMIT_QUALITY") var on3GNetworkBandwidthLimitQuality: String = "LD",
                      @JsonProperty("SLIDESHOW_FOCUS_MOVEMENT_TIMEOUT") var slideshowFocusMovementTimeout: Long? = 0L,
                      @JsonProperty("CONSENTMGMT_PRIVACY_POLICY") var consentManagementPrivacyPolicy: String? = null,
                      @JsonProperty("CONSENTMGMT_TRANSPARENCY") var consentManagementTransparency: String? = null,
                      @JsonProperty("CONSENTMGMT_MINORS_PROTECTION") var consentManagementMinorsProtection: String? = null,
                      @JsonProperty("CONSENTMGMT_IMPRESSUM") var consentManagementImpressum: String? = null,
                      @JsonProperty("LAST_VIEWED_CHANNEL_TIMEOUT") var lastViewedChannelTimeout: Int = LAST_VIEWED_CHANNEL_TIMEOUT_DEFAULT,
                      @JsonProperty("DEVICE_MANAGEMENT_FROM_MENU_ENABLED") var deviceManagementFromMenuEnabled: Boolean = false,
                      @JsonProperty("MAGIC_LOGIN_MAX_RETRIES") var brareLinMaxRetries: Int? = 6,
                      @JsonProperty("MAGIC_LOGIN_POLLING_TIME") var brareLinPollingTime: Int? = 5,
                      @JsonProperty("RECORDINGS_BULK_DELETION_WAITING_TIME") var recordingsBulkDeletionWaitingTime: Int = RECORDINGS_BULK_DELETION_WAITING_TIME_DEFAULT,
                      @JsonProperty("RECORDINGS_QUOTA_WARNING_LEVEL_THRESHOLD") var recordingsQuotaWarningLevelThreshold: Int = RECORDINGS_QUOTA_WARNING_LEVEL_THRESHOLD_DEFAULT,
                      @JsonProperty("RECORDINGS_QUOTA_RISK_LEVEL_THRESHOLD") var recordingsQuotaRiskLevelThreshold: Int = RECORDINGS_QUOTA_RISK_LEVEL_THRESHOLD_DEFAULT,
                      @JsonProperty("RECORDINGS_QUOTA_RISK_NOTIFICATIONS_MAX_NUM") var recordingsQuotaRiskNotificationsMaxNum: Int = RECORDINGS_QUOTA_RISK_NOTIFICATIONS_MAX_NUM_DEFAULT,
                      @JsonProperty("MFA_LOGIN_ENABLED") var mfaLoginEnabled: Boolean = DEFAULT_MFA_LOGIN_ENABLED,
                      @JsonProperty("NOW_ON_TV_FULL_LINEUP_MODE") var nowOnTVFullLineupMode: Boolean = DEFAULT_NOW_ON_TV_FULL_LINEUP_MODE)
