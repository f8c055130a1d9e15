/*
 * Holds one profile from JSON: id may be null, the flags default to false and errors defaults to
 * an empty list when missing.
 */
package com.melvero.mca.gvpclient.model.bff

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class BFFProfile(
    val id: Long?,
    val name: String,
    val profileImage: BFFAvatar?,
    val isDefaultProfile: Boolean = false,
    val isBlocked: Boolean = false,
    val errors: List<BFFError> = emptyList()
)
