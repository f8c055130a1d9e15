/*
 * Holds one distributor's channel settings as read-only values; every field is required and
 * non-null, and data-class equality compares all of them.
 */
package com.melvero.mca.gvpclient.model.app

data class DistributorInfo(
    val distributor: String,
    val channelPid: String,
    val distributorUrl: String,
    val distributionPartner: String,
    val directLink: Boolean,
    val appName: String,
    val interstitialImageMobile: String,
    val interstitialImageTablet: String,
    val externalPurchaseUrl: String,
    val servicePrice: String,
    val insterstitialEnabled: Boolean,
    val copyrightText1sLine: String,
    val copyrightText2ndLine: String,
    val interstitialImageIcon: String
)
