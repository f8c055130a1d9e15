/*
 * Resolves send-to-TV UI texts from the app's string resources. The properties are looked up once,
 * when the instance is created. The three functions instead re-read their template on each call
 * and pass their argument to formatWithArgs, so the device name or title is filled in at that
 * moment.
 */
package com.melvero.mca.go.send2tv.configuration

import app.resources.getStringWithParams

import app.format.formatWithArgs

import org.koin.core.component.KoinComponent

import com.melvero.mca.go.send2tv.api.configurator.Send2TVStringsConfiguration
import com.melvero.mca.go.R

class Send2TVStringsConfigurationImpl : Send2TVStringsConfiguration, KoinComponent {

    /**
     * Each property calls getStringWithParams with only a resource id, so its text stays fixed for
     * the instance's lifetime.
     */
    override val cclErrorText: String = getStringWithParams(R.string.ccl_error_text)
    override val genericErrorMessage: String = getStringWithParams(R.string.error_generic_message)
    override val s2tvButtonDisconnect: String = getStringWithParams(R.string.s2tv_button_disconnect)
    override val s2tvMiniplayerParentalPin: String = getStringWithParams(R.string.s2tv_miniplayer_parental_pin)
    override val s2tvDiscoverTitle = getStringWithParams(R.string.s2tv_discover_title)
    override val s2tvDiscoverNoDeviceTitle = getStringWithParams(R.string.s2tv_discover_no_device_title)
    override val s2tvPairedTitle = getStringWithParams(R.string.s2tv_paired_title)
    override val s2tvPairingTitle = getStringWithParams(R.string.s2tv_pairing_title)
    override val s2tvDiscoverGrapheneSectionTitle = getStringWithParams(R.string.s2tv_discover_graphene_section_title)
    override val s2tvDiscoverChromecastSectionTitle = getStringWithParams(R.string.s2tv_discover_chromecast_section_title)
    /**
     * deviceName is the only format argument given to the template.
     */
    override fun s2tvMiniplayerReproducing(deviceName: String): String = getStringWithParams(R.string.s2tv_miniplayer_reproducing).formatWithArgs(deviceName)
    override fun getS2tvMiniplayerSending(deviceName: String): String = getStringWithParams(R.string.s2tv_miniplayer_sending).formatWithArgs(deviceName)
    /**
     * Takes a content title rather than a device name as its only format argument.
     */
    override fun getS2TVPairedAndSendingTitle(title: String): String = getStringWithParams(R.string.s2tv_paired_and_sending_title).formatWithArgs(title)
}
