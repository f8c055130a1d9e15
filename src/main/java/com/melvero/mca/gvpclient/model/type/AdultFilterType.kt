/*
 * Adult-content filter stored as Int codes; null or unmatched codes read back as UNKNOWN.
 */
package com.melvero.mca.gvpclient.model.type

enum class AdultFilterType(val value:Int) {
    UNKNOWN(0),
    ALL(1),
    ADULT_ONLY(2),
    NON_ADULT_ONLY(3);

    /**
     * Prints the bare code, so ALL gives "1".
     */
    override fun toString(): String = value.toString()

    companion object {
        fun fromInt(value: Int?) = entries.find { it.value == value } ?: UNKNOWN
    }
}
