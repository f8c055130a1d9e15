/*
 * Converts distributor records into ThirdPartyChannel objects, one at a time or as a whole list;
 * JvmName sets the class name that Java callers use for these top-level functions.
 */
@file:JvmName("DistributorInfoKt")

package com.melvero.mca.gvpclient.model.app

fun DistributorInfo.toThirdPartyChannel(): ThirdPartyChannel {
    // Arguments are passed by name, so the copy does not depend on the order of
    // ThirdPartyChannel's constructor parameters.
    return ThirdPartyChannel(
        distributor = distributor,
        channelPid = channelPid,
        distributorUrl = distributorUrl,
        distributionPartner = distributionPartner,
        directLink = directLink,
        appName = appName,
        interstitialImageMobile = interstitialImageMobile,
        interstitialImageTablet = interstitialImageTablet,
        externalPurchaseUrl = externalPurchaseUrl,
        servicePrice = servicePrice,
        insterstitialEnabled = insterstitialEnabled,
        copyrightText1sLine = copyrightText1sLine,
        copyrightText2ndLine = copyrightText2ndLine,
        interstitialImageIcon = interstitialImageIcon
    )
}

fun List<DistributorInfo>.toThirdPartyChannels(): List<ThirdPartyChannel> {
    // Keeps the input order and size, and an empty list yields an empty list.
    return this.map {
        it.toThirdPartyChannel()
    }
}
