package com.melvero.mca.gvpclient.model.config

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * These are only for Netflix project
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class NetflixKeyValue (

        /**
         * This tells us what title use for MQSO that we want/can somehow modify,
         * mainly because we don't know in beforehand what channels are from netflix and not.
         * 1. Normal title: "HbbTV MQSO" [It always forces a refresh on back]
         * 2. Show netflix modal title: "::showNetflixModal::" [It only shows netflix modal if channel is Netflix channel]
         * 3. Show all netflix title: "::showNetflixAll::" [No modal]
         */
        @JsonProperty("MQSO_TITLE")
        var mqsoTitle: String = "",

        /**
         * Channel used for recommendations
         */
        @JsonProperty("MQSO_CHANNEL")
        var mqsoChannel: String = "",

        /**
         * IGNORE: Only for Google Play SubscriptionID connected to this app
         */
        @JsonProperty("SUBSCRIPTION_ID")
        var subscriptionId: Long = 0,

        /**
         * Value listing all the channel_thirdparty_id that belongs to Netflix for app purposes (HBBTV refresh/show modal message).
         */
        @JsonProperty("NETFLIX_CHANNELS_THIRDPARTY_AREA")
        var netflixChannelsThirdpartyArea: String? = null
) {
    /**
     * Cached ids parsed from netflixChannelsThirdpartyArea, filled on the first
     * channelIsANetflixChannel call. Set netflixChannelsThirdpartyArea before that first lookup,
     * because later changes are not re-parsed while the cache is non-null.
     */
    internal var mThirdPartyChannels : Array<String>? = null
}
