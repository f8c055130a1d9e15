/*
 * Builds a "#"-joined key from a live stream's identity and format values, filters stream lists to
 * an allowed quality range while keeping one stream per quality, and formats streams for logging.
 * Both filtering helpers rest on isStreamOfValidQuality, and the list logger reuses the
 * single-stream one.
 */
@file:JvmName("LiveStreamKt")

package com.melvero.mca.gvpclient.model.app

import com.melvero.mca.gvpclient.model.type.DrmType
import com.melvero.mca.gvpclient.model.type.StreamType
import quality.VideoQuality

fun createSecret(
    id : Long,
    channelId : Long,
    quality : VideoQuality,
    type : StreamType,
    drmType : DrmType,
    epgVersion : Long
    ) : String {

    // For id 7, channelId 3 and epgVersion 12 the result is 7#3#<quality code>#<type value>#<drm
    // value>#12; pid, url, provider and redirect data play no part, so streams differing only in
    // those give the same string.
    return "${id}#${channelId}#${quality.code}#${type.value}#${drmType.value}#${epgVersion}"
}

fun LiveStream.createSecret() = createSecret(
    id = id,
    channelId = channelId,
    quality = qualityType,
    type = streamingType,
    drmType = drmType,
    epgVersion = epgVersion
)

fun List<LiveStream>?.getStreamsOfValidQuality(
    maxQuality: VideoQuality
) : List<LiveStream> {
    // Keeps the first in-range stream for each quality in list order; a null list gives an empty
    // list.
    return this?.filter { stream ->
        stream.isStreamOfValidQuality(maxQuality)
    }?.distinctBy { it.qualityType } ?: emptyList()
}

fun List<LiveStream>?.getStreamsOfValidQualityAll(
    maxQuality: VideoQuality
) : List<LiveStream> {
    // Standard and low-latency streams are deduplicated separately, so one quality can appear
    // twice, and standard streams come first in the result.
    return this?.
    partition { it.isLowLatency.not() }?.
    let { (standardStreams, lowLatencyStreams) ->
        standardStreams.getStreamsOfValidQuality(maxQuality) + lowLatencyStreams.getStreamsOfValidQuality(maxQuality)
    } ?: emptyList()
}

fun LiveStream.isStreamOfValidQuality(maxQuality: VideoQuality) : Boolean {
   // True when the quality code lies between maxQuality.code and LD.code, both ends inclusive; if
   // maxQuality.code is above LD.code no stream passes.
   return qualityType.code <= VideoQuality.LD.code && qualityType.code >= maxQuality.code
}

/**
 * A null stream still yields the bracketed text, with null shown for every field.
 */
fun LiveStream?.log() : String {
    val pid = this?.pid
    val quality = this?.qualityType
    val streamType = this?.streamingType
    val drm = this?.drm
   return "[LiveStream PID: $pid, QUALITY: $quality, STREAM_TYPE: $streamType, DRM: $drm]"
}

/**
 * Each stream goes on its own line after a leading newline; an empty list gives just that newline
 * and a null list gives an empty string.
 */
fun List<LiveStream>?.log() : String = this?.joinToString(prefix = "\n", separator = "\n") { it.log() } ?: ""
