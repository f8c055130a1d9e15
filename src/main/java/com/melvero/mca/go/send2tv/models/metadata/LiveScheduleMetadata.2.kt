package com.melvero.mca.go.send2tv.models.metadata

import com.melvero.mca.go.send2tv.utils.formatJSON
import com.melvero.mca.go.send2tv.utils.toJsonArray
import org.json.JSONObject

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
