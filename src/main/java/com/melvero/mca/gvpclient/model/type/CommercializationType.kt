/*
 * Commercialization models keyed by Int codes; fromInt maps null or unmatched codes, e.g. 9, to
 * UNKNOWN.
 */
package com.melvero.mca.gvpclient.model.type

import kotlin.jvm.JvmStatic

enum class CommercializationType(val value: Int) {
    UNKNOWN(0),
    CATCHUP(1),
    TVOD(2),
    SVOD(3),
    FREEVOD(4),
    EXTERNAL_CATCHUP(5),
    NETWORK_CATCHUP(6),
    TRANSPARENT_CATCHUP(7),
    AVOD(8);

    companion object {
        @JvmStatic
        fun fromInt(value: Int?) = entries.find { it.value == value } ?: UNKNOWN
    }
}
