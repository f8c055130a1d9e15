/*
 * Describes one entity of a Value: its text, type, canonical form, label and integer score.
 */
package com.melvero.mca.aura.model

data class ValueEntity(
        val entity: String?,
        val type: String?,
        val score: Int,
        val canon: String?,
        val label: String?
)
