package com.melvero.mca.aura.model.type

/**
 * A format for the text of an activity.
 */

enum class TextFormatType {
    /**
     * Only constant names here; no string value is attached to these formats.
     */
    PLAIN,
    MARKDOWN,
    XML
}
