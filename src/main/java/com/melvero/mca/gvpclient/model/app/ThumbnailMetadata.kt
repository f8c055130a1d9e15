/*
 * Describes thumbnail sprite tiling for a stream: grid size, tile dimensions, start number,
 * filling offset and an optional stream start time.
 */
package com.melvero.mca.gvpclient.model.app

data class ThumbnailMetadata(
        val rows: Int,
        val columns: Int,
        val duration: Int,
        val mediaUrl: String,
        val spriteWidth: Int,
        val spriteHeight: Int,
        val startNumber: Int,
        val tileFillingOffset: Int,
        val streamStartTime: Int?
) {
    /**
     * Declared outside the constructor, so it is ignored by equals, hashCode and copy, and it is
     * null until set.
     */
    var mediaUrlRedirected: String? = null
}
