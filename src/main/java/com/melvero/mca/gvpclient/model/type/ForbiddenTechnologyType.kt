package com.melvero.mca.gvpclient.model.type

/**
 * Codes for forbidden connections; MN_AND_WIFI is 3, the sum of WIFI and MN, but fromInt matches
 * only exact values.
 */
enum class ForbiddenTechnologyType(val value: Int) {
    UNKNOWN(0),
    WIFI(1),
    MN(2),
    MN_AND_WIFI(3);

    companion object {
        fun fromInt(value: Int?): ForbiddenTechnologyType = entries.firstOrNull { it.value == value } ?: UNKNOWN
    }
}
