/*
 * Jackson-bound cast entry with a title defaulting to empty and an optional image.
 */
package com.melvero.mca.gvpclient.model.bff

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class BFFCastImage(val title: String = "",
						val image: BFFImage?)
