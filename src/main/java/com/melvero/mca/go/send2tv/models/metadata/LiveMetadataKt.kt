/*
 * Builds the Chromecast JSON payload for a live item, tagged with type "live", by filling an
 * object from formatJSON with the item's own fields and the payloads of its media, channel,
 * schedule and user metadata.
 */
@file:JvmName("LiveMetadataKt")

package com.melvero.mca.go.send2tv.models.metadata

import com.melvero.mca.go.send2tv.utils.formatJSON

import org.json.JSONObject

/**
 * Method to transform the [LiveMetadata] object into a JSON data that could be sent to ChromeCast.
 *
 * @return JSON
 */
fun LiveMetadata.toChromecastJson(): JSONObject {

    return formatJSON { json ->

        json.put("type", "live")
        json.put("commercializationType", commercializationType)
        json.put("itemType", itemType)
        json.put("pinRequested", isParentalPinRequested)
        json.put("audio", audio)
        // Converts seconds to milliseconds, e.g. 90 becomes 90000; the key is left out when the
        // position is null.
        positionSeconds?.let { json.put("liveStartTime", it * 1000) }

        json.put("medias", mediasMetadata.toChromecastJson())
        json.put("liveChannel", liveChannelMetadata?.toChromecastJson())
        json.put("liveSchedule", liveScheduleMetadata?.toChromecastJson())

        json.put("itemType", itemType)
        json.put("user", userMetadata?.toChromecastJson())

        // Sends the quality's code, not the enum itself, and only when a maximum is set.
        maxQualityType?.let { json.put("maxQuality", it.code) }
    }
}
