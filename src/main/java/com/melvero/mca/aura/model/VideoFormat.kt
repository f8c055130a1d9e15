/*
 * Describes one playable format of a video: its quality, streaming and DRM types, languages,
 * public URL and bitrate mode; languages defaults to empty but may be null.
 */
package com.melvero.mca.aura.model

data class VideoFormat(
        val id: String?,
        val quality: String?,
        val streaming_type: String?,
        val languages: List<String>? = emptyList(),
        val DRM_type: String?,
        val public_url: String?,
        val compatibility_type: String?,
        val auto_bitrate: Boolean,
        val media_type: String?
)
