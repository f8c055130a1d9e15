/*
 * Holds two purchase flags read from JSON; each is false by default.
 */
package com.melvero.mca.gvpclient.model.bff

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class BFFTriangles(
    val isSubscribable: Boolean = false,
    val isTvod: Boolean = false
)
