/*
 * Collection kinds keyed by Int codes.
 */
package com.melvero.mca.gvpclient.model.type

enum class CollectionType(val value: Int) {
    UNKNOWN(0),
    VIDEO_APP(1),
    GENRE(2),
    CAST(3),
    SPORT(4),
    HIGHLIGHT(5),
    STANDARD(6);

    companion object {
        /**
         * Returns null, not UNKNOWN, for null or unmatched codes; only code 0 gives UNKNOWN.
         */
        fun fromInt(value: Int?) = entries.find { it.value == value }
    }
}
