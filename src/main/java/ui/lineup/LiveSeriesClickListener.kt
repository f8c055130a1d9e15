package ui.lineup

import com.melvero.mca.gvpclient.model.analytics.AnalyticsContentType
import com.melvero.mca.gvpclient.model.app.LiveSeries

/** Told when a cover of a rail is tapped, with its position and the analytics content type. */
fun interface LiveSeriesClickListener {
    fun onLiveSeriesClick(liveSeries: LiveSeries, position: Int, contentType: AnalyticsContentType?)
}
