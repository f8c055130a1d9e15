/*
 * Supplies the user-visible texts for the discover list, the pairing screen, the mini player and
 * errors. The properties are fixed texts, while the functions take a device name or a title so the
 * implementer can build the sentence around it.
 */
package com.melvero.mca.go.send2tv.api.configurator

interface Send2TVStringsConfiguration {

    /**
     *Discover
     */
    val s2tvDiscoverTitle: String
    val s2tvDiscoverChromecastSectionTitle: String
    val s2tvDiscoverGrapheneSectionTitle: String
    val s2tvDiscoverNoDeviceTitle: String

    /**
     * Pairing
     */
    val s2tvPairingTitle: String
    val s2tvPairedTitle: String
    val s2tvButtonDisconnect:String
    fun getS2TVPairedAndSendingTitle(title: String): String

    /**
     * MiniPlayer
     */
    fun s2tvMiniplayerReproducing(deviceName: String): String
    fun getS2tvMiniplayerSending(deviceName: String): String
    val s2tvMiniplayerParentalPin: String

    /**
     * Errors
     */
    val genericErrorMessage: String
    val cclErrorText: String

}
