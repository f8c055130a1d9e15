/*
 * Lists commercialization kinds with their string values and turns a string back into a constant,
 * falling back to UNKNOWN.
 */
package com.melvero.mca.aura.model.type

/**
 * Types of commercialization used in the Multimedia Content API.
 */

enum class CommercializationType(val value: String) {
    SVOD("SVOD"),
    TVOD("TVOD"),
    FREEVOD("FREEVOD"),
    CATCHUP("CATCHUP"),
    TRANSPARENT_CATCHUP("TransparentCatchup"),
    EXTERNAL_CATCHUP("ExternalCatchup"),
    NETWORK_CATCHUP("NetworkCatchup"),
    UNKNOWN("undefined"),
    ;

    companion object {
        /**
         * Compares against value exactly and case-sensitively, so null or an unmatched string such
         * as "svod" gives UNKNOWN, as does "undefined".
         */
        fun fromString(value: String?): CommercializationType {
            val commType = CommercializationType
                .values()
                .filter { it.value == value }
            return if (commType.isNotEmpty()) commType[0] else UNKNOWN
        }
    }
}
