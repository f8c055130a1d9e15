/*
 * Recurrence periods keyed by integer code.
 */
package com.melvero.mca.gvpclient.model.type

enum class RecurrenceType(val value: Int) {
    UNKNOWN(0),
    DAILY(1),
    WEEKLY(2),
    MONTHLY(3),
    QUARTER(4),
    HALF(5),
    YEARLY(6),
    TWODAYS(7),
    THREEDAYS(8),
    FOURDAYS(9),
    FIVEDAYS(10),
    SIXDAYS(11),
    CUSTOM(12);

    companion object {
        /**
         * Null or unmatched codes, such as 13, give UNKNOWN.
         */
        @JvmStatic
        fun fromInt(value: Int?): RecurrenceType = values().firstOrNull { it.value == value } ?: UNKNOWN
    }
}
