/*
 * Lists the recurrence periods a pricing can have and maps a text label to one of them, comparing
 * it case-insensitively against each entry's value.
 */
package com.melvero.mca.gvpclient.model.quadezo

import app.catalog5.RandomStrings.equalsIgnoreCase

enum class QuadezoRecurrenceType(val value:String, val intValue:Int) {
    UNKNOWN("Unknown", 0),
    DAILY("Daily", 1),
    WEEKLY("Weekly", 2),
    MONTHLY("Monthly", 3),
    QUARTER("Quarter",4),
    HALF("Half", 5),
    YEARLY("Yearly", 6),
    DAYS_2("Days2", 7),
    DAYS_3("Days3", 8),
    DAYS_4("Days4", 9),
    DAYS_5("Days5", 10),
    DAYS_6("Days6", 11),
    CUSTOM("Custom", 12),
    EVENT("Event", 13);

    companion object {
        /**
         * The first entry whose value matches wins. An unrecognised label such as "Biweekly"
         * returns UNKNOWN instead of throwing.
         */
        fun fromString(value: String?): QuadezoRecurrenceType {
            val recurrenceType = values().firstOrNull {
                value.equalsIgnoreCase(it.value)
            }
            return recurrenceType ?: UNKNOWN
        }
    }

}
