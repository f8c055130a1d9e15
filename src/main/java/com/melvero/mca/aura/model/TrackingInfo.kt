/*
 * Pairs an optional tracking id with an optional type string.
 */
package com.melvero.mca.aura.model

data class TrackingInfo(
    val id: String?,
    val type: String?
)
