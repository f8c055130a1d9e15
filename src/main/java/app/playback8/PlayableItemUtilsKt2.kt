package app.playback8

import app.catalog5.ApiStrings
import app.format.formatSeasonEpisode
import app.format.formatWithArgs
import app.resources.getString
import com.melvero.mca.gvpclient.model.Subtitle
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.config.LanguageOrder
import com.melvero.mca.gvpclient.model.type.MediaType
import com.melvero.mca.gvpclient.model.app.DownloadItemState
import com.melvero.mca.go.R

/**
 * Returns a list of subtitles sorted by language priority.
 */
fun PlayableItem?.getOrderedSubtitles(ordinationLanguageOrder: LanguageOrder?): List<Subtitle> =
    this?.subtitles
        ?.let { it.sortSubtitlesByLanguage(ordinationLanguageOrder) }
        ?: emptyList()

/**
 * Returns true if this item has subtitles and is playable (not trailer, not downloaded).
 */
val PlayableItem?.hasPlayableSubtitles: Boolean
    get() = this != null
            && this.mediaType != MediaType.TRAILER
            && this.subtitles.isNotEmpty()
            && !this.isDownloadedItem

/**
 * Returns the genres as a formatted string.
 */
fun PlayableItem.getGenresText(): String {
    return ApiStrings.listToPlainString(genres)
}

/**
 * Returns the series display title with season/episode info when available,
 * otherwise the plain title.
 */
fun PlayableItem.getSeriesDisplayTitle(): String? {
    // -1 marks an absent season or episode. A null or empty seriesTitle also falls back to the
    // plain title.
    return if (seasonNumber != -1L && episodeNumber != -1L && seriesTitle != null && "" != seriesTitle) {
        when {
            // When both numbers are zero, only the series title is shown, with no numbering.
            seasonNumber == 0L && episodeNumber == 0L -> seriesTitle ?: title
            // When exactly one number is zero, the formatted season/episode text comes first and
            // the series title follows after a space.
            seasonNumber == 0L || episodeNumber == 0L -> {
                // toInt keeps only the low 32 bits of values beyond the Int range.
                val seasonText = formatSeasonEpisode(seasonNumber.toInt(), episodeNumber.toInt())
                "$seasonText $seriesTitle"
            }

            else -> {
                // String resource with the season/episode/series title format
                getString(R.string.season_episode_series_format).formatWithArgs(
                    seasonNumber,
                    episodeNumber,
                    seriesTitle
                )
            }
        }
    } else {
        // Reached when either number is -1 or the series title is null or empty.
        title
    }
}

/**
 * Returns true if the item has been downloaded and is not a trailer.
 */
val PlayableItem.isDownloadedItem: Boolean
    get() = downloadItemInfo?.state == DownloadItemState.DOWNLOADED.tag
            && mediaType != MediaType.TRAILER
