/*
 * Reduces the Content list to metadata from its first entry, or null.
 */
package com.melvero.mca.gvpclient.model.bff

import com.melvero.mca.gvpclient.model.app.ThumbnailMetadata

fun BFFThumbnailsMetadata.toThumbnailMetadata(): ThumbnailMetadata?  {
    return this.content.toThumbnailMetadata()
}
