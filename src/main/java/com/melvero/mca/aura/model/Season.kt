/*
 * Season with optional episodes; completed_season defaults to false and number to -1 when omitted.
 */
package com.melvero.mca.aura.model

data class Season(
    val title: String?,
    val id: String?,
    val completed_season: Boolean = false,
    val number: Int = -1,
    val episodes: List<Episode>?
)
