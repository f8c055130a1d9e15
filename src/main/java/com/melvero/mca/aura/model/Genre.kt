/*
 * Pairs a nullable genre id with a nullable display name only.
 */
package com.melvero.mca.aura.model

data class Genre(
        val id: String?,
        val name: String?
)
