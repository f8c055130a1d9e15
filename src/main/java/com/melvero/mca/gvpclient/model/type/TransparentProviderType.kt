/*
 * Maps numeric provider codes to an enum, and a null or unmatched code gives UNKNOWN.
 */
package com.melvero.mca.gvpclient.model.type

import kotlin.jvm.JvmStatic

enum class TransparentProviderType(val value: Int) {
    UNKNOWN(0),
    HBO(1),
    FOX(2);

    companion object {
        @JvmStatic
        fun fromInt(value: Int?): TransparentProviderType = entries.firstOrNull { it.value == value } ?: UNKNOWN
    }
}
