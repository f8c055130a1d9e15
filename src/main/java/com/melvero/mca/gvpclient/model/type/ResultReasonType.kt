/*
 * Result reason kinds keyed by integer code.
 */
package com.melvero.mca.gvpclient.model.type

enum class ResultReasonType(val value: Int) {
    DEFAULT(0),
    EDITORIAL(1),
    MOST_VIEWED(2),
    FAVORITE(3);

    companion object {
        /**
         * Takes a non-null Int; unmatched codes fall back to DEFAULT.
         */
        fun fromInt(value: Int): ResultReasonType {
            return entries.firstOrNull { it.value == value } ?: DEFAULT
        }
    }
}
