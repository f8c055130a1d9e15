/*
 * Immutable value pairing an optional list of string entries with an optional type.
 */
package com.melvero.mca.aura.model

data class Role(
    val entries: List<String>?,
    val type: String?
)
