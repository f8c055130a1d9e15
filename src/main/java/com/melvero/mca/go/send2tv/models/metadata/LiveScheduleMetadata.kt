package com.melvero.mca.go.send2tv.models.metadata

import com.melvero.mca.go.send2tv.utils.JsonUtils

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
