/*
 * Turns a VodMetadata into the Chromecast JSON object by nesting the JSON from the image, logo,
 * media, subtitle and user conversions under their own keys, with "type" always set to "vod".
 */
@file:JvmName("VodMetadataKt")

package com.melvero.mca.go.send2tv.models.metadata

import com.melvero.mca.go.send2tv.models.MediaType
import com.melvero.mca.go.send2tv.utils.formatJSON
import com.melvero.mca.go.send2tv.utils.toJsonArray

import org.json.JSONObject

/**
 * Method to convert a VodMetadata class to a Chromecast metadata JSONObject (kv json).
 * Only not null elements are added.
 */
fun VodMetadata.toChromecastJson(): JSONObject {
    return formatJSON {
        it.put("id", id)
        it.put("title", title)
        it.put("genres", genres.toJsonArray())
        it.put("image", image?.toChromecastJson())
        it.put("transparentCatchupProvider", transparentCatchupProvider)
        it.put("medias", mediasMetadata.toChromecastJson())
        it.put("type", "vod")
        it.put("logo", logo?.toChromecastJson())
        it.put("audio", audioCode)
        it.put("subtitle", subtitleCode)
        // isTrailer is true only when mediaType is TRAILER; any other media type, or null, gives
        // false.
        it.put("isTrailer", mediaType == MediaType.TRAILER)
        it.put("subtitles", subtitles.toChromecastJson())
        it.put("duration", duration)
        it.put("commercializationType", commercializationType)
        it.put("itemType", itemType)
        it.put("user", userMetadata?.toChromecastJson())
        // maxQuality is written only when a quality is set, and holds that quality's code rather
        // than the object.
        if (maxQualityType != null) {
            it.put("maxQuality", maxQualityType.code)
        }
    }

}
