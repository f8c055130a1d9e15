/*
 * Holds an image's type and URL; url has no default, so callers must pass it, even if null.
 */
package com.melvero.mca.go.send2tv.models.metadata

data class ImageMetadata(
        var type: String? = null,
        var url: String?
)
