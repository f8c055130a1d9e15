/*
 * Maps a quality label to its constant.
 */
package com.melvero.mca.go.send2tv.data.playerState.connectsdk.graphene

enum class GrapheneContentQuality(val value: String) {
    UNKNOWN(""),
    SD("SD"),
    HD("HD"),
    FOURK("4K");

    companion object {
        /**
         * Matching is exact and case-sensitive: "4K" gives FOURK, while "hd" or any unlisted text
         * gives UNKNOWN.
         */
        fun getByValue(value: String) =
                values().find { enumValue -> value == enumValue.value } ?: UNKNOWN
    }

}
