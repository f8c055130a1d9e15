package com.melvero.mca.go.send2tv.models.metadata

import com.melvero.mca.go.send2tv.utils.JsonUtils
import com.melvero.mca.go.send2tv.utils.formatJSON
import com.melvero.mca.go.send2tv.utils.toJsonArray
import org.json.JSONObject

/**
 * Program meta-information.
 *
 * Attributes:
 * [pid] Schedule ID.
 * [image] Image metadata.
 * [title] Schedule title.
 * [start] Start date of the program.
 * [end] End date of the program.
 * [ageRating] Age rating of the program.
 * [ageTitle] Textual representation of the age rating.
 * [forbiddenTechnology] Forbidden technology to render this item.
 * [blackoutAreas] Areas which blackout schedules.
 * [blackoutTargets] Targets which blackout schedules.
 */
data class LiveScheduleMetadata(
        val pid: String?,
        var title: String?,
        var start: Long? = JsonUtils.DEFAULT_LONG,
        var end: Long? = JsonUtils.DEFAULT_LONG,
        val blackoutAreas: String?,
        var blackoutTargets: String?,
        var forbiddenTechnology: Int? = JsonUtils.DEFAULT_INT,
        var ageRating: Int? = JsonUtils.DEFAULT_INT,
        var ageTitle: String?,
        var image: ImageMetadata? = null)

fun LiveScheduleMetadata.toChromecastJson() : JSONObject {
    return formatJSON {
        it.put("pid", pid)
        it.put("title", title)
        // Sent only when set, and scaled by 1,000: a value of 90 becomes 90000.
        if (start != null) {
            it.put("start", start!! * 1_000L)
        }
        if (end != null) {
            it.put("end", end!! * 1_000L)
        }
        // org.json drops a key whose value is null.
        it.put("blackoutAreas", blackoutAreas?.toJsonArray())
        it.put("blackoutTargets", blackoutTargets?.toJsonArray())
        it.put("forbiddenTechnology", forbiddenTechnology)
        it.put("ageRating", ageRating)
        it.put("ageTitle", ageTitle)
        it.put("image", image?.toChromecastJson())

    }
}
