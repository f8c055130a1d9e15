/*
 * Device part of the request context: nullable id and type.
 */
package com.melvero.mca.aura.model

data class Device(
        val id: String?,
        val type: String?
)
