/*
 * Requests a live series detail and carries its analytics breadcrumb.
 */
package app.events

import app.analytics2.Breadcrumb
import com.melvero.mca.gvpclient.model.app.LiveSeries

data class LoadLiveSeriesDetailEvent(
    val liveSeries: LiveSeries,
    val breadcrumb: Breadcrumb
)
