/*
 * MIME types for HLS playlists and DASH manifests.
 */
package com.melvero.mca.go.send2tv.models

enum class ContentType(val value: String) {
    MPEG("application/x-mpegURL"),
    XML("application/dash+xml")
}
