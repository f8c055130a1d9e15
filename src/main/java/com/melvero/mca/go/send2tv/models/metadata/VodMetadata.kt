package com.melvero.mca.go.send2tv.models.metadata

import quality.VideoQuality

import com.melvero.mca.go.send2tv.models.MediaType
import com.melvero.mca.go.send2tv.models.Send2TVPlayerContent

/**
 * Data class that models the metadata that provides unique information for the current VOD content.
 */
data class VodMetadata(

        var contentMode: Send2TVPlayerContent.ContentMode,

        /**
         * E.g. 10008520
         */
        var id: Long?,

        /**
         * E.g. News
         */
        var genres: String?,

        /**
         * E.g. 1
         */
        var transparentCatchupProvider: Int?,

        /**
         * E.g. 1
         */
        val itemType: Int?,

        /**
         * E.g. 'Shaking Scale Gymnastics'
         */
        var title: String?,
        var subtitle: String?,

        var imageWidgetUrl: String?,

        /**
         * Current set audio code. E.g.: fre.
         */
        var audioCode: String?,

        /**
         * List of the available subtitles for this content.
         */
        var subtitles: List<SubtitleMetadata>,

        /**
         * Current set subtitle code. E.g.: inactive, spa, etc.
         */
        var subtitleCode: String?,

        var mediaType: MediaType?,

        /**
         * Metadata that provides unique information for the current user and content.
         */
        var userMetadata: UserMetadata?,

        /**
         * Metadata of the main VOD medias.
         */
        var mediasMetadata: List<MediaMetadata>?,

        /**
         * Duration of this content. E.g.: 567832
         */
        var duration: Int,
        var commercializationType: Int?,
        var image: ImageMetadata?,
        var logo: ImageMetadata?,
        val maxQualityType: VideoQuality?)
