/*
 * Holds one recording's data for sending to a TV player: identity, titles, audio and subtitle
 * choices, medias, user and image data, and a top video quality.
 */
package com.melvero.mca.go.send2tv.models.metadata

import com.melvero.mca.go.send2tv.models.MediaType
import com.melvero.mca.go.send2tv.models.Send2TVPlayerContent
import quality.VideoQuality

/**
 * All fields but itemType and maxQualityType are var, so callers can change them after
 * construction.
 */
data class RecordingMetadata(
    var contentMode: Send2TVPlayerContent.ContentMode,
    var id : Long?,

    var pid : String,
    var genres : String?,
    var transparentCatchupProvider : Int?,
    val itemType : Int?,

    var title : String?,
    var subtitle : String?,
    var imageWidgetUrl : String?,
    var audioCode : String?,
    var subtitles : List<SubtitleMetadata>,
    var subtitleCode : String?,

    var mediaType: MediaType?,
    var userMetadata : UserMetadata?,
    var mediasMetadata: List<MediaMetadata>?,

    var duration: Int,
    var commercializationType: Int?,

    var image : ImageMetadata?,
    var logo : ImageMetadata?,

    val maxQualityType: VideoQuality?
)
