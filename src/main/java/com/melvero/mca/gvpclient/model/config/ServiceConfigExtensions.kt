/*
 * Converts a ServiceConfig into a DistributorInfo named by the given distributor; Java callers
 * reach it through the class ServiceConfigKt.
 */
@file:JvmName("ServiceConfigKt")

package com.melvero.mca.gvpclient.model.config

import com.melvero.mca.gvpclient.model.app.DistributorInfo

/**
 * Arguments are positional, so their order must follow DistributorInfo's constructor; a null
 * channelPid becomes an empty string.
 */
fun ServiceConfig.toDistributorInfo(distributor: String) = DistributorInfo(
    distributor,
    channelPid ?: "",
    distributorUrl,
    distributionPartner,
    directLink,
    appName,
    interstitialImageMobile,
    interstitialImageTablet,
    externalPurchaseUrl,
    servicePrice,
    insterstitialEnabled,
    copyrightText1sLine,
    copyrightText2ndLine,
    interstitialImageIcon
)
