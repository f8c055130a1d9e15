/*
 * Holds general client configuration that Jackson fills from JSON keys while skipping unknown
 * ones. Keys absent from the JSON leave their defaults: -1 for the numbers, null for the strings,
 * objects and maps, and true for useVSPPDash.
 */
package com.melvero.mca.gvpclient.model.config

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import java.util.HashMap

/**
 * The -1 default of invalidateCacheMinutes equals UNDEFINED, so validInvalidateCacheMinutesValue
 * turns a missing key into 30. For example, 15 is kept, while 25 becomes 30 because 60 % 25 is not
 * 0.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class General(
    @field:JsonProperty("GENRE_CHILDREN_ID")
    var genreChildrenId: Int = -1,

    @field:JsonProperty("THUMBBOX_URL")
    var thumboxUrl: String? = null,

    @field:JsonProperty("DEFAULT_ORDERINGS")
    var defaultOrdering: DefaultOrdering? = null,

    @field:JsonProperty("SPOTLIGHT_HTTP_URL")
    var spotlightHttpUrl: String? = null,

    @field:JsonProperty("SPOTLIGHT_HTTPS_URL")
    var spotlightHttpsUrl: String? = null,

    @field:JsonProperty("PC_CLIENT_URL")
    var webClient: String? = null,

    @field:JsonProperty("INVALIDATE_CACHE_MINUTES")
    var invalidateCacheMinutes: Int = -1,

    @field:JsonProperty("COL_IMAGE_URL")
    var onlineChannelUrl: HashMap<String, String>? = null,

    @field:JsonProperty("COL_URL")
    var onlineChannelLink: HashMap<String, String>? = null,

    @field:JsonProperty("USE_VSPP_DASH")
    var useVSPPDash: Boolean = true,

    @field:JsonProperty("PAYMENTS_URL")
    var paymentsUrl: HashMap<String, String>? = null,

    @field:JsonProperty("CURRENCY_FORMAT")
    var currencyFormat: CurrencyFormat? = null
)
