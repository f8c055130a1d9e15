/*
 * Declares internal read-only settings for the send-to-TV feature: feature switches, service URLs,
 * default audio and subtitle values, an instance id, a current time, and checks on manufacturer
 * and model names.
 */
package com.melvero.mca.go.send2tv.api.configurator

internal interface Send2TVConfig {

    val version: String
    val isChromecastEnabled: Boolean
    val isGrapheneEnabled: Boolean
    val castLanguage: String
    val isSend2TVOverrideSTBEnabled: Boolean
    val quadezoBaseUrl: String
    val apiUrl: String
    val widevineUrl: String
    val senderDeviceType: String
    val defaultAudio: String
    val defaultSubtitle: String
    val subtitlesOff: String
    val instanceId: Int
    val nowTimeMiliseconds: Long
    fun isManufacturerAllowed(manufacturer: String): Boolean
    fun isModelNameAllowed(model: String): Boolean
}
