package com.melvero.mca.gvpclient.model

import strings.isSameValue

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
            isSameValue(value?.trim(), it.value)
        } ?: UNKNOWN
    }
}
