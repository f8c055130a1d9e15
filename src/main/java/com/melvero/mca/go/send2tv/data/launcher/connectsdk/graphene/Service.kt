/*
 * Holds an immutable snapshot of a named service, with its state string and a nested record of
 * playback, track, content and account values; equality and copying come from Kotlin data classes.
 */
package com.melvero.mca.go.send2tv.data.launcher.connectsdk.graphene

/**
 * Every field is non-null and has no default, so each instance must supply all of them.
 */
data class Service(val name: String, val state: String, val additionalData: AdditionalData) {
    /**
     * Nothing here checks that activeSubtitle or activeAudio appears in its list.
     */
    data class AdditionalData(
            val currentPosition: Long,
            val liveEventEnd: Long,
            val liveEventStart: Long,
            val isRequestingPIN: Boolean,
            val buffering: Boolean,
            val enabled: Boolean,
            val isTrailer: Boolean,
            val currentSpeed: Int,
            val deviceType: String,
            val subtitleList: List<String>,
            val activeSubtitle: String,
            val audioList: List<String>,
            val activeAudio: String,
            val volume: Int,
            val contentQuality: String,
            val contentDuration: Long,
            val contentTitle: String,
            val currentContent: String,
            val contentMode: String,
            val accountId: String,
            val error: String)
}
