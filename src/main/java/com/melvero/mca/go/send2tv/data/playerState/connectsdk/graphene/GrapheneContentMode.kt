/*
 * Content modes with their string values, and getByValue looks one up by exact, case-sensitive
 * match.
 */
package com.melvero.mca.go.send2tv.data.playerState.connectsdk.graphene

enum class GrapheneContentMode(val value: String) {
    UNKNOWN(""),
    NONE("NONE"),
    LIVE("LIVE"),
    VOD("VOD"),
    REC("REC"),
    APP("APP"),
    ATV("ATV");

    companion object {
        fun getByValue(value: String): GrapheneContentMode {
            // Any string matching no value falls back to UNKNOWN.
            return entries.firstOrNull { value == it.value } ?: UNKNOWN
        }
    }

}
