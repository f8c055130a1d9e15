/*
 * Deserialized season summary; isRelevant is its only mutable field and is rewritten by
 * markSeasonAsRelevantByPid.
 */
package com.melvero.mca.gvpclient.model.bff

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class BFFSeason(
    val pid: String,
    val seasonNumber: Int,
    val episodesCount: Int,
    var isRelevant: Boolean,
    val isLostEpisodes: Boolean = false,
    val isFutureSeason: Boolean = false,
    val episodes: List<BFFItem> = emptyList()
)
