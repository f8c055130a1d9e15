/*
 * Holds a JSON start and end pair, both defaulting to zero, ignoring unknown fields.
 */
package com.melvero.mca.gvpclient.model.bff.type

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class BFFEmission(
        val start: Long = 0,
        val end: Long = 0
)
