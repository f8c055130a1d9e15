package com.melvero.mca.aura.model.type

/**
 * A hint for how a client might display a group of attachments.
 */

enum class AttachmentLayoutType {
    /**
     * This enum has no string value, so the constant name is its only identifier.
     */
    LIST,
    CAROUSEL
}
