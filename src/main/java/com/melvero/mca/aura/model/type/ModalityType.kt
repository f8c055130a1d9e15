package com.melvero.mca.aura.model.type

/**
 * Types of modality used in the request.
 */

enum class ModalityType(val value: String) {
    /**
     * Each value string is the lowercase form of its constant name.
     */
    AUDIO("audio"),
    TEXT("text"),
    FORM("form"),
    ;
}
