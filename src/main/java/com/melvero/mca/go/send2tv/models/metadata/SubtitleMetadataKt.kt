/*
 * Turns a nullable subtitle list into a JSONArray with one object per subtitle, and a null list
 * gives an empty array.
 */
package com.melvero.mca.go.send2tv.models.metadata

import com.melvero.mca.go.send2tv.utils.formatJSON
import org.json.JSONArray

fun List<SubtitleMetadata>?.toChromecastJson(): JSONArray {
    return JSONArray().also { array -> this?.map { subtitle ->
        formatJSON {
            // Null fields are left out rather than written.
            subtitle.id?.let { id -> it.put("id", id) }
            subtitle.url?.let { url -> it.put("url", url) }
            subtitle.language?.let { language -> it.put("language", language) }

            array.put(it)
        }
    }}
}
