/*
 * Describes a recorded series with its seasons, title and images; seasons, logo and image are
 * nullable without defaults.
 */
package com.melvero.mca.gvpclient.model.bff

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class BFFRecordingSeries (
    val pid: String,
    val seasons: List<BFFSeason>?,
    val title:String = "",

    val isEntireSeries: Boolean = false,
    val isHomeBlocked: Boolean = false,

    val logo: BFFLogo?,
    val image: BFFImage?
)
