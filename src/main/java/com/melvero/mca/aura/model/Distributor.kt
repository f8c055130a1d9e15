/*
 * Pairs a nullable distributor id with a nullable name, nothing more.
 */
package com.melvero.mca.aura.model

data class Distributor(
        val id: String?,
        val name: String?
)
