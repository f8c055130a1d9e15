package com.melvero.mca.go.send2tv.configuration

import app.resources.getStringWithParams

import app.format.formatWithArgs

import org.koin.core.component.KoinComponent

import com.melvero.mca.go.send2tv.api.configurator.Send2TVStringsConfiguration

class Send2TVStringsConfigurationImpl : Send2TVStringsConfiguration, KoinComponent {

    /**
     * Each value is resolved once, when the instance is built, from a numeric resource id, and is
     * not fetched again.
     */
    override val cclErrorText: String = getStringWithParams(2132017370)
    override val genericErrorMessage: String = getStringWithParams(2132017748)
    override val s2tvButtonDisconnect: String = getStringWithParams(2132018640)
    override val s2tvMiniplayerParentalPin: String = getStringWithParams(2132018658)
    override val s2tvDiscoverTitle = getStringWithParams(2132018644)
    override val s2tvDiscoverNoDeviceTitle = getStringWithParams(2132018643)
    override val s2tvPairedTitle = getStringWithParams(2132018662)
    override val s2tvPairingTitle = getStringWithParams(2132018663)
    override val s2tvDiscoverGrapheneSectionTitle = getStringWithParams(2132018642)
    override val s2tvDiscoverChromecastSectionTitle = getStringWithParams(2132018641)
    /**
     * These are functions rather than properties: the template is fetched on every call and the
     * argument is formatted into it.
     */
    override fun s2tvMiniplayerReproducing(deviceName: String): String = getStringWithParams(2132018659).formatWithArgs(deviceName)
    override fun getS2tvMiniplayerSending(deviceName: String): String = getStringWithParams(2132018660).formatWithArgs(deviceName)
    override fun getS2TVPairedAndSendingTitle(title: String): String = getStringWithParams(2132018661).formatWithArgs(title)
}
