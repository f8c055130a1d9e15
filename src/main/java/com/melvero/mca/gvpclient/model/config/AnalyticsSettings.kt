/*
 * Analytics batching and tracking options read from JSON; the batch fields are plain Java fields.
 */
package com.melvero.mca.gvpclient.model.config

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown keys are ignored; the -1 integer defaults equal UNDEFINED_INT.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class AnalyticsSettings(
        @JvmField @JsonProperty("ANALYTICS_BATCH_SIZE") var analyticsBatchSize: Int = -1,
        @JvmField @JsonProperty("ANALYTICS_BATCH_TIME_LIMIT") var analyticsBatchTimeLimit: Int = -1,
        @JsonProperty("SWRVE_ENABLED") var swrveEnabled: Boolean = false,
        @JsonProperty("SWRVE_APP_ID") var swrveAppID: Int = -1,
        @JsonProperty("SWRVE_API_KEY") var swrveAPIKey: String = "")
