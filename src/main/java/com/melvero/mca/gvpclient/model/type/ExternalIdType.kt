package com.melvero.mca.gvpclient.model.type

/**
 * Maps integer external-id kind codes to constants, giving UNKNOWN for null or unmatched input.
 */
enum class ExternalIdType(val value: Int) {
    UNKNOWN(0),
    LIVE(1),
    L7D(2);

    companion object {
        fun fromInt(value: Int?): ExternalIdType = entries.firstOrNull { it.value == value } ?: UNKNOWN
    }
}
