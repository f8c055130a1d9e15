/*
 * Holds the profile list and any errors, both empty by default, plus two flags that default to
 * false.
 */
package com.melvero.mca.gvpclient.model.bff

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class BFFProfiles(
    val errors: List<BFFError> = emptyList(),
    val profiles: List<BFFProfile> = emptyList(),
    val profilesFirstUse: Boolean = false,
    val isProfileAddEnabled: Boolean = false
)
