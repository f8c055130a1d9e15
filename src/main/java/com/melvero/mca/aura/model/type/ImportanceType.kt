package com.melvero.mca.aura.model.type

/**
 * A nuance that bot developers can apply to convey whether a message is time sensitive.
 */

enum class ImportanceType {
    /**
     * Declared from low to high, so ordinal order follows importance.
     */
    LOW,
    NORMAL,
    HIGH
}
