/*
 * Builds the JSON object sent to a Chromecast receiver from a RecordingMetadata, copying fields
 * under fixed keys, passing images, medias, subtitles and user data to their own converters, and
 * logging the result.
 */
package com.melvero.mca.go.send2tv.models.metadata

import com.melvero.mca.go.send2tv.log.Send2TVLog
import com.melvero.mca.go.send2tv.models.MediaType
import com.melvero.mca.go.send2tv.utils.formatJSON
import com.melvero.mca.go.send2tv.utils.toJsonArray
import org.json.JSONObject

fun RecordingMetadata.toChromecastJson(): JSONObject {
    return formatJSON {
        it.put("id", id)
        it.put("pid", pid)
        it.put("title", title)
        it.put("genres", genres.toJsonArray())
        it.put("image", image?.toChromecastJson())
        it.put("transparentCatchupProvider", transparentCatchupProvider)
        it.put("medias", mediasMetadata.toChromecastJson())
        it.put("type", "recording")
        logo?.let { logo ->
            it.put("logo", logo.toChromecastJson())
        }

        it.put("audio", audioCode)
        it.put("subtitle", subtitleCode)

        // A null mediaType yields false, so only an explicit TRAILER marks the recording as a
        // trailer.
        it.put("isTrailer", mediaType == MediaType.TRAILER)

        it.put("subtitles", subtitles.toChromecastJson())

        it.put("duration", duration)
        it.put("commercializationType", commercializationType)

        it.put("itemType", itemType)

        it.put("user", userMetadata?.toChromecastJson())

        // The maxQuality key is written only when a quality is set, and it carries the quality's
        // code rather than the enum itself.
        maxQualityType?.let { type -> it.put("maxQuality", type.code) }
    }.also { Send2TVLog.d(it.toString()) }
}
