package com.melvero.mca.aura.model.ui

/**
 * Kind of request sent to Aura.
 */

enum class UIAuraRequestType {
    /**
     * These are request kinds only, and unlike ModalityType they carry no string value.
     */
    ALFRED,
    AUDIO,
    TEXT
}
