package com.melvero.mca.aura.model.type

/**
 * A nuance that bot developers can use in Activity to convey that the message has an input hint
 */

enum class InputHintType {
    /**
     * These are plain constants with no string value, unlike the enums that have fromString.
     */
    ACCEPTING,
    EXPECTING,
    IGNORING
}
