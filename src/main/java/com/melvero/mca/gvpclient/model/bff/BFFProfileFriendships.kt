/*
 * Wraps a list of friendships, empty by default, together with an optional request id.
 */
package com.melvero.mca.gvpclient.model.bff

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class BFFProfileFriendships(
    val friendships: List<BFFProfileFriendship> = emptyList(),
    val requestId: String? = null
)
