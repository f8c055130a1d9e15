/*
 * Avatar list response whose errors and profileImages lists default to empty rather than null.
 */
package com.melvero.mca.gvpclient.model.bff

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class BFFAvatars(
    val errors: List<BFFError> = emptyList(),
    val profileImages: List<BFFAvatar> = emptyList()
)
