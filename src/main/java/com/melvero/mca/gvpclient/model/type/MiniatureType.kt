/*
 * Lists miniature display modes by integer code.
 */
package com.melvero.mca.gvpclient.model.type

enum class MiniatureType(val value: Int) {
    NONE(0),
    IMAGE(1),
    TITLE(2);

    companion object {
        fun fromInt(value: Int?): MiniatureType {
            // Null or an unlisted code falls back to NONE, the same constant as code 0.
            return values().firstOrNull { type -> value?.let { type.value == it } ?: false } ?: NONE
        }
    }
}
