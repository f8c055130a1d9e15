/*
 * Holds a live channel's identity, logo and playback flags, which
 * LiveChannelMetadata.toChromecastJson writes out.
 */
package com.melvero.mca.go.send2tv.models.metadata

import com.melvero.mca.go.send2tv.utils.JsonUtils

/**
 * id, title and callLetter have no defaults and must be passed, though each may be null; cdnBuffer
 * defaults to JsonUtils.DEFAULT_LONG.
 */
data class LiveChannelMetadata(
        var id: Long?,
        var title: String?,
        var hasStartOver: Boolean = false,
        var logo: ImageMetadata? = null,
        var callLetter: String?,
        var cdnBuffer: Long? = JsonUtils.DEFAULT_LONG,
        var isLatencyKey : Boolean = false,
        var hasPlaylistExperience : Boolean = false,
        var isFastChannel: Boolean = false,
        var maxLiveNowGap: Int = 0
)
