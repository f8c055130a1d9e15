package app.analytics.filter

import app.analytics.events.AnalyticsEventData
import app.analytics.events.AnalyticsEventMapper
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEvent
import com.melvero.mca.gvpclient.model.analytics.FILTER_CATEGORY
import com.melvero.mca.gvpclient.model.analytics.FILTER_OPEN_ACTION
import com.melvero.mca.gvpclient.model.analytics.INTERACTION_PARAM

/**
 * Maps FILTER_OPEN to one interaction event: category "filtro", action "abrir", with the connection
 * type the event was mapped under.
 */
class FilterOpenTracker(private val connectionType: String) : AnalyticsEventMapper {

    override fun buildEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> = listOf(
        AnalyticsEventData(
            INTERACTION_PARAM,
            mapOf(
                "eventCategory" to FILTER_CATEGORY,
                "eventAction" to FILTER_OPEN_ACTION,
                "tipoConexion" to connectionType,
            )
        )
    )
}
