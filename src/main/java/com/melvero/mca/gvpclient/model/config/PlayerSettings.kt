/*
 * Holds player tuning values that Jackson reads from a JSON configuration object. Each mutable
 * property is bound to the uppercase JSON key named in its @field:JsonProperty annotation. Every
 * constructor parameter has a default, so Kotlin also emits a no-argument constructor, and an
 * instance can be built with no JSON at all. The values cover buffering, retry counts, request and
 * inactivity timeouts, seek sizes, adaptive quality thresholds, channel preloading and a
 * low-latency blacklist map.
 */
package com.melvero.mca.gvpclient.model.config

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class PlayerSettings(
		//Setting parameters for player (Default values to all if constructor is empty)
		@JvmField
		@field:JsonProperty("PLAYER_LIVE_STARTUP_OFFSET")
		var playerLiveStartupOffset: Int = -1,
		@JvmField
		@field:JsonProperty("PLAYER_MAX_NUM_BUFFERINGS")
		var playerMaxNumBufferings: Int = -1,
		@JvmField
		@field:JsonProperty("PLAYER_MIN_TIME_EXCESSIVE_BUFFERING")
		var playerMinTimeExcessinveBuffering: Int = -1,
		@field:JsonProperty("MOBILE_DEFAULT_VIDEO_QUALITY")
		var mobileDefaultVideoQuality: Int = -1,
		@field:JsonProperty("SET_BUFFER_DASH_VOD")
		var playerBufferDASHVOD: String? = null,
		@field:JsonProperty("SET_BUFFER_HLS_VOD")
		var playerBufferHLSVOD: String? = null,
		@field:JsonProperty("SET_BUFFER_DASH_LIVE")
		var playerBufferDASHLIVE: String? = null,
		@field:JsonProperty("SET_BUFFER_HLS_LIVE")
		var playerBufferHLSLIVE: String? = null,
		@field:JsonProperty("PIP_INACTIVITY_TIMEOUT")
		var pipInactivityTimeout: Long = 600000,
		@field:JsonProperty("FULLSCREEN_INACTIVITY_TIMEOUT")
		var fullScreenInactivityTimeout: Long = 7200000,
		@field:JsonProperty("DASH_INITIAL_BITRATE")
		var dashInitialBitrate: Long? = null,
		@field:JsonProperty("HLS_INITIAL_BITRATE")
		var hlsInitialBitrate: Long? = null,
    @field:JsonProperty("MANIFEST_MIN_RETRY_TIMES")
    var manifestMinRetryTimes: Int = 5,
    @field:JsonProperty("FRAGMENT_MIN_RETRY_TIMES")
    var fragmentMinRetryTimes: Int = 5,
    @field:JsonProperty("DRM_MIN_RETRY_TIMES")
    var drmMinRetryTimes: Int = 5,
    @field:JsonProperty("MANIFEST_REQUEST_TIMEOUT")
    var manifestRequestTimeout: Long = 30000,
    @field:JsonProperty("DRM_REQUEST_TIMEOUT")
    var drmRequestTimeout: Long = 30000,
    @field:JsonProperty("HIDE_CONTROLS_IDLE_TIME")
    var hideControlsIdleTime: Int = -1,
    @field:JsonProperty("REWIND_SIZE")
    var rewindSize:Long = -1,
    @field:JsonProperty("FORWARD_SIZE")
    var forwardSize: Long = -1,
    @field:JsonProperty("CACHE_URL_MEDIA_VOD")
    var cacheUrlVod: Int = -1,
    @field:JsonProperty("CACHE_URL_MEDIA_LIVE")
    var cacheUrlLive: Int = -1,
    @field:JsonProperty("ZAPPING_TIME")
    var zappingTime: Long = 0L,
    @field:JsonProperty("PRESENTATION_DELAY")
    var presentationDelay: Int = 8000,
    @field:JsonProperty("EXOPLAYER_ASYNC_MODE_ENABLED")
    var exoplayerAsyncModeEnabled: Boolean = false,
    @field:JsonProperty("MIN_DURATION_FOR_QUALITY_INCREASE_MS")
    var minDurationForQualityIncreaseMs:Int = 4000,

    @field:JsonProperty("MAX_DURATION_FOR_QUALITY_DECREASE_MS")
    var maxDurationForQualityDecreaseMs:Int = 20000,

    @field:JsonProperty("BUFFERED_FRACTION_TO_LIVE_EDGE_FOR_QUALITY_INCREASE")
    var bufferedFractionToLiveEdgeForQualityIncrease: Float = 0.75F,
    @field:JsonProperty("UPPER_CHANNELS_PRELOADED")
    var upperChannelsPreloaded: Int = 0,
    @field:JsonProperty("LOWER_CHANNELS_PRELOADED")
    var lowerChannelsPreloaded: Int = 0,
    @field:JsonProperty("TIME_TO_FINISH_CHANNELS_PRELOAD")
    var timeToFinishChannelsPreload: Int = 30000,
    @field:JsonProperty("MANIFESTS_PRELOAD")
    var manifestPreload: Boolean = false,
    @field:JsonProperty("BLACKLIST_LOW_LATENCY")
    var blacklistLowLatency: HashMap<String, List<String>> = hashMapOf()
)
