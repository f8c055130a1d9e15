package com.melvero.mca.aura.model

/**
 * An action offered by a hero card.
 */
data class Button(
        val type: String?,
        val title: String?,
        val value: String?
)
