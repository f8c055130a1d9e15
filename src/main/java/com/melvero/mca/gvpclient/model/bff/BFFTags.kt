/*
 * Holds content status flags; a flag absent from the JSON defaults to false.
 */
package com.melvero.mca.gvpclient.model.bff

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class BFFTags(
    val favorite: Boolean = false,
    val watched: Boolean = false,
    val completed: Boolean = false,
    val follow: Boolean = false
)
