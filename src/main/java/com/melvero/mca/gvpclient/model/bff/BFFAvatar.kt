/*
 * Avatar entry pairing an optional pid with an optional BFFImage.
 */
package com.melvero.mca.gvpclient.model.bff

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class BFFAvatar(
    val pid: String?,
    val image: BFFImage?
)
