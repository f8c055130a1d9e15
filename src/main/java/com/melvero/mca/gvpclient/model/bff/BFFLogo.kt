/*
 * JSON logo record whose title defaults to empty and whose image may be null.
 */
package com.melvero.mca.gvpclient.model.bff

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class BFFLogo(
    val title: String = "",
    val image: BFFImage?
)
