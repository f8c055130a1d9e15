/*
 * Holds one thumbnail sprite record read from JSON by Jackson, which ignores unknown properties
 * and matches keys to property names.
 */
package com.melvero.mca.gvpclient.model.bff

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class BFFThumbnail(
    val pid : String,
    val duration : Int,
    val quality : Int,
    val mediaUrl : String,
    val spriteWidth : Int,
    val spriteHeight : Int,
    val rows : Int,
    val columns : Int,
    val mediaType : Int
)
