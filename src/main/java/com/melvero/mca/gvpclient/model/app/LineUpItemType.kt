/*
 * Maps integer line-up item codes to enum constants, falling back to NONE.
 */
package com.melvero.mca.gvpclient.model.app

enum class LineUpItemType(val value: Int) {
    NONE(9),
    EDITORIAL(1),
    LAST_PLAYED(2),
    MOST_PLAYED(3),
    PLAYABLE(4),
    NON_PLAYABLE(5),
    FAVOURITE(6);

    companion object {
        /**
         * Null or unmatched codes, such as 7, return NONE.
         */
        fun fromInt(value: Int?) =
            entries.firstOrNull { it.value == value } ?: NONE
    }
}
