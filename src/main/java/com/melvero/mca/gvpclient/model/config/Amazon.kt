/*
 * Holds per-device settings read from JSON, mostly maps keyed by a device type written as a
 * decimal string; the extension functions in AmazonKt.kt look entries up by device type.
 */
package com.melvero.mca.gvpclient.model.config

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.util.HashMap

/**
 * Unknown JSON keys are skipped; the maps default to null, which the lookups treat like an empty
 * map.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class Amazon(@JsonProperty("AMAZON_HARD_BUNDLE_ENABLED_DEVICES") var amazonHardBundleEnabledDevices : HashMap<String, Boolean>? = null,
        @JsonProperty("AMAZON_HARD_BUNDLE_ENABLED_OB") var amazonHardBundleEnabledOb : Boolean = false,
        @JsonProperty("AMAZON_CHANNELS_THIRDPARTY_AREA") var amazonChannelsThirdPartyArea: HashMap<String, String>? = null,
        @JsonProperty("AMAZON_HARD_BUNDLE_DEFAULT_REDIRECT_URL") var amazonHardBundleDefaultRedirectUrl: HashMap<String, String>? = null,
        @JsonProperty("AMAZON_HARD_BUNDLE_DEFAULT_SUBSCRIPTION_ID") var amazonHardBundleDefaultSubscriptionId : Long = 0,
        @JsonProperty("AMAZON_HARD_BUNDLE_ACTIVATION_URL") var amazonHardBundleActivationUrl: String? = null) { }
