/*
 * Turns a LiveChannelMetadata into a Chromecast JSON object, with one key per property, named
 * after it.
 */
@file:JvmName("LiveChannelMetadataKt")

package com.melvero.mca.go.send2tv.models.metadata

import com.melvero.mca.go.send2tv.utils.formatJSON

import org.json.JSONObject

fun LiveChannelMetadata.toChromecastJson(): JSONObject = formatJSON {
    // title, id, callLetter, cdnBuffer and logo go to put without a null check, unlike
    // ImageMetadata's converter, which skips null fields.
    it.put("title", title)
    it.put("id", id)
    it.put("hasStartOver", hasStartOver)
    // The logo is nested as its own JSON object built by ImageMetadata.toChromecastJson.
    it.put("logo", logo?.toChromecastJson())
    it.put("callLetter", callLetter)
    it.put("cdnBuffer", cdnBuffer)
    it.put("isLatencyKey", isLatencyKey)
    it.put("hasPlaylistExperience", hasPlaylistExperience)
    it.put("isFastChannel", isFastChannel)
    it.put("maxLiveNowGap", maxLiveNowGap)
}
