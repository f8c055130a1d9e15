/*
 * Identifies a sender by id, and name defaults to null when omitted.
 */
package com.melvero.mca.aura.model

data class From(
        val id: String?,
        val name: String? = null
)
