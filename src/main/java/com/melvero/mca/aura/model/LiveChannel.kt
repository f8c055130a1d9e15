/*
 * Live channel with logo, id, name and a string-typed number, all nullable.
 */
package com.melvero.mca.aura.model

data class LiveChannel(
        val logo: String?,
        val id: String?,
        val number: String?,
        val name: String?
)
