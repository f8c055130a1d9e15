package com.melvero.mca.aura.model.ui

/**
 * Mode of retrieving information available.
 */

enum class UIPlayModeType {
    /**
     * These are the same constant names as PlayModeType, but without string values.
     */
    REMOTE,
    LOCAL;
}
