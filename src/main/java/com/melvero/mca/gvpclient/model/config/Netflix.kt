package com.melvero.mca.gvpclient.model.config

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * These are only for Netflix project
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class Netflix (
        /**
         * Map of
         * profile_id and isMain of profiles. Can be one or two profiles at the same time.
         */
        @JsonProperty("ENABLED_NETFLIX_SERVICE")
        var enabledNetflixService: HashMap<String, Boolean> = HashMap(),

        /**
         * Establish if users can subscribe to Netflix from this app billing.
         */
        @JsonProperty("BILLING_ENABLED")
        var billingEnabled: Boolean = false,

        @JsonProperty("ENDPOINT_REVENUESHARE")
        var endpointRevenueShare: String? = null,

        /**
         * Appended to the revenue share endpoint when a channel or subscription opens it.
         */
        @JsonProperty("PARTNER_SUFFIX")
        var partnerSuffix: String? = null,

        /**
         * Appended to a banner's Netflix url.
         */
        @JsonProperty("REVENUESHARE_SUFFIX")
        var revenueShareSuffix: String? = null
)
