/*
 * Lists content categories, each paired with a string value equal to its name.
 */
package com.melvero.mca.aura.model.type

/**
 * Categories of multimedia content.
 */

enum class ContentCategoryType(val value: String) {
    MOV("MOV"),
    SER("SER"),
    DOC("DOC"),
    PROG("PROG"),
    SHORT("SHORT"),
    UNKNOWN("UNKNOWN"),
    ;
}
