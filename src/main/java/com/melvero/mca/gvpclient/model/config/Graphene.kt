package com.melvero.mca.gvpclient.model.config

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * These fields are only for Graphene project
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class Graphene (

        /**
         * URL for deeplinking redirection when we want to authenticate through challenge code purchased stuff.
         */
        @JsonProperty("CHALLENGECODE_DEEPLINKING_URL")
        var challengeCodeDeeplinkingUrl: String? = null,

        /**
         * URL for deeplinking redirection when user is coming from adjust
         */
        @JsonProperty("ADJUST_STORE_DEEPLINKING_URL")
        var adjustDeeplinkingUrl: String? = null,

        /**
         * Time interval value between calls to backend for check when challenge code login is authorized from web
         */
        @JsonProperty("POLLING_LOGIN_BY_CHALLENGE_CODE_TIME")
        var pollingChallengeCodeTime: Int? = 10,

        /**
         * Times that we try to retrieve device authentication from backend on making a challenge code for first time
         */
        @JsonProperty("POLLING_LOGIN_BY_CHALLENGE_CODE_MAX_RETRIES")
        var pollingChallengeCodeRetries: Int? = 12,

        /**
         * List of models with lower capacities which can't handle more than X thumbnails for load in the vertical row buckets. Based on know unknown with this models.
         */
        @JsonProperty("MODELS_LIST_WITH_LIMITED_FRAMES")
        var modelsWithLimitedFrames: HashMap<String, Array<String>>? = null,

        /**
         * Limit of thumbs page by model
         */
        @JsonProperty("LIMITED_FRAMES")
        var limitedFrames: HashMap<String, Int>? = null
)
