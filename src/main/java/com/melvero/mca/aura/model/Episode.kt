/*
 * Episode record whose number falls back to -1 when no value is given.
 */
package com.melvero.mca.aura.model

data class Episode(
        val id: String?,
        val number: Int = -1,
        val title: String?
)
