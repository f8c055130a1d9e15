/*
 * Builds ThumbnailMetadata only from a usable sheet layout and returns null otherwise.
 */
package com.melvero.mca.gvpclient.model.bff

import com.melvero.mca.gvpclient.model.app.ThumbnailMetadata

fun BFFThumbnailMetadata.toThumbnailMetadata(): ThumbnailMetadata?  {
    // Size, grid and duration values must be positive, so columns = 0 gives null; offset and start
    // time go unchecked.
    return if (rows > 0 && columns > 0 && duration > 0 && mediaUrl.isNotEmpty() &&
        spriteWidth > 0 && spriteHeight > 0 && startNumber  != null) {
        ThumbnailMetadata(rows.toInt(), columns.toInt(), duration.toInt(), mediaUrl,
            spriteWidth.toInt(), spriteHeight.toInt(), startNumber, tileFillingOffset.toInt(), streamStartTime)
    } else {
        null
    }
}

/**
 * Only the first entry counts, so an empty list or an invalid first entry gives null.
 */
fun List<BFFThumbnailMetadata>.toThumbnailMetadata(): ThumbnailMetadata? =
    this.firstOrNull()?.toThumbnailMetadata()
