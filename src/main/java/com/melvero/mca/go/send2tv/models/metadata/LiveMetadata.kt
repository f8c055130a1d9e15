package com.melvero.mca.go.send2tv.models.metadata

import quality.VideoQuality

/**
 * Meta-information of a live item.
 *
 * Attributes:
 * [channelName] Channel name.
 * [programName] Program name.
 * [imageWidgetUrl] Program image URL.
 * [positionSeconds] Current position of the playback in seconds.
 * [isParentalPinRequested] Is PIN requested.
 * [audio] Audio language.
 * [id] Item ID.
 * [transparentCatchupProvider] Provider for transparent catch-up.
 * [duration] Total duration.
 * [mediasMetadata] Metadata of medias related with this item.
 * [liveChannelMetadata] Metadata of the channel.
 * [liveScheduleMetadata] Metadata of the program.
 * [commercializationType] Type of commercialization.
 * [itemType] Item type.
 * [userMetadata] Metadata of the user.
 * [maxQualityType] Maximum video quality.
 */
data class LiveMetadata(
        val channelName: String?,
        val programName: String?,
        val imageWidgetUrl: String?,
        val positionSeconds: Long?,
        val isParentalPinRequested: Boolean,
        var audio: String?,
        val userMetadata: UserMetadata?,
        var id: Long?,
        var transparentCatchupProvider: Int?,
        var duration: Long?,
        var mediasMetadata: List<MediaMetadata>?,
        var liveChannelMetadata: LiveChannelMetadata?,
        var liveScheduleMetadata: LiveScheduleMetadata?,
        var commercializationType: Int?,
        var itemType: Int?,
        var maxQualityType: VideoQuality?)
