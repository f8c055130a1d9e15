/*
 * Catalog item kinds as single-bit flags, each a distinct power of two, plus combined masks.
 */
package com.melvero.mca.gvpclient.model.type

import kotlin.jvm.JvmStatic

enum class CatalogItemType(val value: Int) {
    BANNER(0),
    MOVIE(1),
    BUNDLE(2),
    VOD_SUBSCRIPTION(4),
    PLAYLIST(8),
    GENRE(16),
    PERSON(32),
    LIVEPROGRAM(64),
    LIVESUBSCRIPTION(128),
    LIVECHANNEL(256),
    SERIE(512),
    SEASON(1024),
    EPISODE(2048),
    VOD_CHANNEL(4096),
    /**
     * Both subscription bits together: 4 or 128 gives 132.
     */
    SUBSCRIPTION(VOD_SUBSCRIPTION.value or LIVESUBSCRIPTION.value),
    /**
     * 2^31−1 shifted right by 19 is 4095, which has the bits 1 through 2048 set.
     */
    ALL(Int.MAX_VALUE shr 19),
    UNKNOWN(-1);

    companion object {
        /**
         * Only an exact value matches, so a combination such as 3 returns UNKNOWN instead of being
         * split into flags.
         */
        @JvmStatic
        fun fromInt(value: Int?) = entries.find { it.value == value } ?: UNKNOWN

        fun fromPid(pid: String?): CatalogItemType {
            return itemTypeFromPid(pid).toCatalogItemType()
        }
    }
}
