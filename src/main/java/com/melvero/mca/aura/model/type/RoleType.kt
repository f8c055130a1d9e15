/*
 * Lists roles in a piece of content with their string values and turns a string back into a role.
 */
package com.melvero.mca.aura.model.type

/**
 * Role in multimedia content.
 */

enum class RoleType(val value: String) {
    WRITER("writer"),
    ACTOR("actor"),
    CHARACTER("character"),
    PRESENTER("presenter"),
    DIRECTOR("director"),
    UNKNOWN("");

    companion object {
        /**
         * Filters all constants for an exact match on value and takes the first; null or a
         * differently cased name such as "Actor" gives UNKNOWN.
         */
        fun fromString(value: String?): RoleType {
            val roleType =
                RoleType.values().filter { it.value == value }
            return if (roleType.isNotEmpty()) {
                roleType[0]
            } else {
                UNKNOWN
            }
        }
    }
}
