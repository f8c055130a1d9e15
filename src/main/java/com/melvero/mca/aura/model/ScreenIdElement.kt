/*
 * One screen element with nullable ids, resume time, season, episode and title, plus required vod
 * and focus flags.
 */
package com.melvero.mca.aura.model

import com.melvero.mca.aura.model.type.ElementType

data class ScreenIdElement(
    val ucid: String?,
    val vod: Boolean,
    val type: ElementType?,
    val resumeTime: String?,
    val liveProgramId: String?,
    val season: String?,
    val episode: String?,
    val title: String?,
    val focus: Boolean
)
