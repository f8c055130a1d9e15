/*
 * Maps numeric tag codes to tag kinds, and a null or unmatched code gives UNKNOWN.
 */
package com.melvero.mca.gvpclient.model.type

import kotlin.jvm.JvmStatic

enum class TagType(val value: Int) {
    UNKNOWN(0),
    FAVORITE(1),
    FOLLOW(2),
    WATCHED(3),
    COMPLETED(4),
    HIDDEN(5);

    companion object {
        @JvmStatic
        fun fromInt(value: Int?): TagType = entries.firstOrNull { it.value == value } ?: UNKNOWN
    }
}
