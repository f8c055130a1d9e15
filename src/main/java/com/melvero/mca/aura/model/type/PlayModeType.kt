package com.melvero.mca.aura.model.type

/**
 * Mode of retrieving information available.
 */

enum class PlayModeType(val value: String) {
    /**
     * UIPlayModeType has the same constant names but carries no string values.
     */
    REMOTE("remote"),
    LOCAL("local");
}
