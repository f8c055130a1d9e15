/*
 * Product kinds keyed by integer code.
 */
package com.melvero.mca.gvpclient.model.type

enum class ProductType(val value: Int) {
    UNKNOWN(0),
    CREDIT(1),
    MOVIE(2),
    BUNDLE(3),
    SUBSCRIPTION(4),
    PLAYLIST(5),
    SEASON(6),
    SERIE(7),
    PAYPERVIEW(8),
    LIVECHANNEL(9),
    LIVEPROGRAM(10),
    RECORDING(11),
    LIVE_SERIES(12),
    VODCHANNEL(4096);

    companion object {

        /**
         * JvmStatic lets Java call this on the class; null or unmatched codes, such as 13, give
         * UNKNOWN.
         */
        @JvmStatic
        fun fromInt(value: Int?): ProductType = values().firstOrNull { it.value == value } ?: UNKNOWN
    }
}
