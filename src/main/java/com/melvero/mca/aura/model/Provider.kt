/*
 * Immutable value pairing an optional identifier with an optional display name.
 */
package com.melvero.mca.aura.model

data class Provider(
    val id: String?,
    val name: String?
)
