/*
 * Callbacks an EPG filter UI uses to report content-type and genre selections for analytics.
 */
package beldeza

import com.melvero.mca.gvpclient.model.analytics.AnalyticsContentType
import genre.Genre

interface EpgFilterListener {
    fun trackContentFilter(
        contentType: AnalyticsContentType,
        size: Int,
        position: Int?,
        genreName: String?,
    )

    fun trackGenreChosen(
        selectedGenre: Genre?,
        position: Int
    )
}
