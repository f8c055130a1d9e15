/*
 * Builds the title text shown for a cover. getDisplayTitle formats recording series, seasons and
 * episodes with the app.format helpers and otherwise falls back to the raw title.
 * getDisplayTitleOrSeries adds handling for null content and empty titles, plus series-name forms
 * for episodes and seasons, and hands every recording kind to getDisplayTitle.
 */
package app.channel3

import app.format.formatEpisodeTitle
import app.format.formatSeasonEpisode
import app.format.formatSeriesTitleWithSeason
import app.format.seriesNameOrDefault
import app.resources.getStringWithParams
import com.melvero.mca.go.R
import com.melvero.mca.gvpclient.model.app.CoverContent
import com.melvero.mca.gvpclient.model.app.isEpisodeType
import com.melvero.mca.gvpclient.model.app.isRecordingSeasonType
import com.melvero.mca.gvpclient.model.app.isRecordingSeriesType
import com.melvero.mca.gvpclient.model.app.isRecordingType
import com.melvero.mca.gvpclient.model.app.isSeasonType

fun CoverContent.getDisplayTitle(): String {
    val title = this.title

    // Branches are tested top to bottom, so a cover matching several recording predicates takes
    // the first match: the series check wins over the season check, which wins over the plain
    // recording check.
    return when {
        this.isRecordingSeriesType -> seriesNameOrDefault(title)

        this.isRecordingSeasonType -> formatSeriesTitleWithSeason(this.seriesName, this.seasonNumber)

        this.isRecordingType -> {
            formatEpisodeTitle(this.seriesName, this.title, this.seasonNumber, this.episodeNumber)
        }

        else -> title
    }
}

/**
 * Returns the formatted title for recordings, the series name (prefixed with season and episode
 * unless ifEpisodeOrSeasonShowSeriesNameOnly is true) for episodes and seasons, and the title otherwise.
 * A null content or an empty title gives the error subtitle.
 */
fun CoverContent?.getDisplayTitleOrSeries(
    ifEpisodeOrSeasonShowSeriesNameOnly: Boolean
): String {
    val cover = this
    return when {
        cover == null -> getStringWithParams(R.string.dialog_error_subtitle)
        // Any of the three recording kinds goes through getDisplayTitle, so recordings never reach
        // the series-name or empty-title branches below.
        cover.isRecordingType || cover.isRecordingSeasonType || cover.isRecordingSeriesType -> cover.getDisplayTitle()
        cover.isEpisodeType || cover.isSeasonType -> {
            if (ifEpisodeOrSeasonShowSeriesNameOnly) {
                cover.seriesName
            } else {
                formatSeasonEpisode(cover.seasonNumber, cover.episodeNumber) + " " + cover.seriesName
            }
        }

        // Reached only for covers that are neither recordings nor episodes or seasons, so an
        // episode with an empty title still shows its series name.
        cover.title.isEmpty() -> getStringWithParams(R.string.dialog_error_subtitle)
        else -> cover.title
    }
}
