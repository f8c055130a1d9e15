package com.melvero.mca.gvpclient.model.type

import kotlin.jvm.JvmStatic

/**
 * The kind of customer: intValue is the user's Type code, value the string the catalogue lists in
 * its ca_usertypes attribute.
 */
enum class UserType(val intValue: Int, val value: String) {
    UNKNOWN(-1, ""),
    TELEFONICA(1, "1"),
    NON_TELEFONICA(2, "2"),
    BOTH(3, "3");

    companion object {
        @JvmStatic
        fun fromInt(value: Int?): UserType = entries.firstOrNull { it.intValue == value } ?: UNKNOWN

        @JvmStatic
        fun fromString(value: String?): UserType = entries.firstOrNull { it.value == value?.trim() } ?: UNKNOWN
    }
}
