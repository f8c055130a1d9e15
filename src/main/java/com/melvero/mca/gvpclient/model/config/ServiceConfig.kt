/*
 * Holds one service's configuration as read from JSON by Jackson, each property bound to the
 * PascalCase key in its JsonProperty annotation rather than to its Kotlin name. Every property is
 * a mutable var, and as a data class it gets value-based equality, copy and toString.
 */
package com.melvero.mca.gvpclient.model.config

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Input keys that match no property are skipped instead of failing the parse. When construction
 * uses the Kotlin default arguments, missing keys get empty strings, false flags (directLink
 * excepted, which is true) and -1 interstitial counts; channelPid alone has no default and may be
 * null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ServiceConfig(
        @JsonProperty("Distributor") var distributor: String = "",
        @JsonProperty("AppId") var appId: String = "",
        @JsonProperty("ChannelPid") var channelPid: String?,
        @JsonProperty("DistributorCallLetter") var distributorCallLetter: String = "",
        @JsonProperty("DistributorUrl") var distributorUrl: String = "",
        @JsonProperty("EligibleService") var eligibleService: String = "",
        @JsonProperty("PursacheService") var pursacheService: String = "",
        @JsonProperty("ActivatedService") var activateService: String = "",
        @JsonProperty("DirectLink") var directLink: Boolean = true,
        @JsonProperty("ActivationFlowEnabled") var activationFlowEnabled:Boolean = false,
        @JsonProperty("ActivationImage") var activationimage:String = "",
        @JsonProperty("InterstitialEnabled") var insterstitialEnabled:Boolean = false,
        @JsonProperty("InterstitialAttempsPerYear") var interstitialAttempsPerYear:Int = -1,
        @JsonProperty("InterstitialAttempsMinimumPeriod") var interstitialAttempsMinimumPeriod:Int = -1,
        @JsonProperty("InterstitialImageMobile") var interstitialImageMobile:String = "",
        @JsonProperty("InterstitialImageTablet") var interstitialImageTablet:String = "",
        @JsonProperty("InterstitialImageIcon") var interstitialImageIcon:String = "",
        @JsonProperty("ExternalPurchaseUrl") var externalPurchaseUrl:String = "",
        @JsonProperty("InternalPurchasesEnabled") var internalPurchasesEnabled:Boolean = false,
        @JsonProperty("DistributionPartner") var distributionPartner:String = "",
        @JsonProperty("AppName") var appName:String = "",
        @JsonProperty("ServicePrice") var servicePrice:String = "",
        @JsonProperty("CopyrightText1stLine") var copyrightText1sLine: String = "",
        @JsonProperty("CopyrightText2ndLine") var copyrightText2ndLine: String = ""
)
