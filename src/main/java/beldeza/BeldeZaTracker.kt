/*
 * Implements EpgFilterListener by turning filter choices into analytics. Content-filter choices
 * become a FILTER event on AnalyticsGlobal carrying the content type, item count and genre name,
 * with sort left empty. Genre choices go to AnalyticsTracker together with their position.
 */
package beldeza

import analytics.browse.AnalyticsTracker
import analytics2.AnalyticsEventBuilder
import app.analytics2.AnalyticsGlobal
import com.melvero.mca.gvpclient.model.analytics.AnalyticsContentType
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEventType
import genre.Genre

class BeldeZaTracker(
    private val analyticsGlobal: AnalyticsGlobal,
) : EpgFilterListener {


    override fun trackContentFilter(
        contentType: AnalyticsContentType,
        size: Int,
        position: Int?,
        genreName: String?
    ) {
        analyticsGlobal.track(
            AnalyticsEventBuilder()
                .setEventType(AnalyticsGlobalEventType.FILTER)
                .setFilterByType(
                    content = contentType,
                    sort = null,
                    numberOfContent = size,
                    genre = genreName
                )
                .build()
        )
    }

    override fun trackGenreChosen(selectedGenre: Genre?, position: Int) {
        // The genre is converted by string concatenation, so a null genre is sent as "null".
        AnalyticsTracker.sendEpgGenreFilter(position, "" + selectedGenre) }


}
