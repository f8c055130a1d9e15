package beldeza

import com.melvero.mca.gvpclient.model.analytics.AnalyticsContentType
import genre.Genre as Genre2

/**
 * Receives the EPG's content-filter and genre choices for analytics.
 */
interface EpgFilterListener {
    fun trackContentFilter(
        contentType: AnalyticsContentType,
        size: Int,
        position: Int?,
        genreName: String?,
    )

    fun trackGenreChosen(
        selectedGenre: Genre2?,
        position: Int
    )
}
