/*
 * Describes one third-party distributor's channel: only the distributor name is required, every
 * other field defaults to an empty string, false or null sections, and all but the distributor are
 * mutable vars that can be set after construction.
 */
package com.melvero.mca.gvpclient.model.app

data class ThirdPartyChannel(
    val distributor: String,
    var channelPid: String = "",
    var distributorUrl: String = "",
    var distributionPartner: String = "",
    var directLink: Boolean = false,
    var appName: String = "",
    var interstitialImageMobile: String = "",
    var interstitialImageTablet: String = "",
    var externalPurchaseUrl: String = "",
    var servicePrice: String = "",
    var insterstitialEnabled: Boolean = false,
    var copyrightText1sLine: String = "",
    var copyrightText2ndLine: String = "",
    var interstitialImageIcon: String = "",
    var defaultUrl: String = "",
    var tag: String = "",
    var sections: ThirdPartySections? = null,
)
