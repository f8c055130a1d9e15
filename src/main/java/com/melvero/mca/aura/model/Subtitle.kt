/*
 * Subtitle entry carrying optional id, name and code strings.
 */
package com.melvero.mca.aura.model

data class Subtitle(
    val id: String?,
    val name: String?,
    val code: String?
)
