package com.melvero.mca.aura.model.type

/**
 * Types of command available.
 */

enum class AuraCommandType(val value: String) {
    /**
     * This is the only command type, and its value string is lowercase.
     */
    SUGGESTION("suggestion")
}
