/*
 * Lists the kinds of user timestamps, each tied to a label, and turns a label back into its kind.
 */
package com.melvero.mca.gvpclient.model

import app.catalog5.RandomStrings.equalsIgnoreCase

enum class UserTimestampType(val value: String) {
    PINS("Pins"),
    RECORDINGS("Recordings"),
    RIGHTS("Rights"),
    SERVICES("Services"),
    TAGS("Tags"),
    RESUMES("Resumes"),
    USER("User"),
    UNKNOWN("");

    companion object {
        @JvmStatic
        fun fromString(value: String?): UserTimestampType = entries.firstOrNull {
            value?.trim().equalsIgnoreCase(it.value)
        } ?: UNKNOWN
    }
}
