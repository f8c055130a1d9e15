/*
 * Identifies an episode by its series, season and episode ids read from JSON. Each id stays -1
 * when its key is missing.
 */
package com.melvero.mca.gvpclient.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class CurrentEpisode(
        @JsonProperty("SeriesId") val seriesId: Long = -1,
        @JsonProperty("SeasonId") val seasonId: Long = -1,
        @JsonProperty("EpisodeId") val episodeId: Long = -1
)
