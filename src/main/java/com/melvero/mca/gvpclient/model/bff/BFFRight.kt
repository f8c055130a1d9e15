/*
 * Deserialized right; missing fields default to canWatch false and endDate 0.
 */
package com.melvero.mca.gvpclient.model.bff

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class BFFRight(
    val canWatch: Boolean = false,
    val endDate: Long = 0L
)
