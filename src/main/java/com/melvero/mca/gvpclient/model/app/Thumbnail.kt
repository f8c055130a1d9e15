/*
 * Holds a thumbnail sprite sheet's URL, tile grid size, tile dimensions, duration, quality and
 * media type as a serializable Item with a mutable id.
 */
package com.melvero.mca.gvpclient.model.app

import com.melvero.mca.gvpclient.model.interfaces.Item
import com.melvero.mca.gvpclient.model.type.MediaType

import java.io.Serializable

data class Thumbnail(override var id: Long,
                     val url: String,
                     val spriteHeight: Int,
                     val spriteWidth: Int,
                     val numRows: Int,
                     val numColumns: Int,
                     val duration: Int,
                     val qualityThumbnail: Int,
                      val mediaType: MediaType): Item, Serializable {
    /**
     * Declared outside the constructor, so it is left out of equals, hashCode, toString and copy,
     * and it stays null until assigned.
     */
    var urlRedirected: String? = null
}
