/*
 * Maps numeric stream format codes to an enum, with DASH and HLS checks that give false on null.
 */
package com.melvero.mca.gvpclient.model.type

import kotlin.jvm.JvmStatic

enum class StreamType(val value: Int) {
    UNKNOWN(0),
    HLS(1),
    DASHAVC(2),
    DASHEVC(3);

    companion object {
        /**
         * A null or unmatched code, such as 7, falls back to UNKNOWN.
         */
        @JvmStatic
        fun fromInt(value: Int?): StreamType = entries.firstOrNull { it.value == value } ?: UNKNOWN
    }
}

val StreamType?.isDash: Boolean get() = this == StreamType.DASHAVC || this == StreamType.DASHEVC

val StreamType?.isHls: Boolean get() = this == StreamType.HLS
