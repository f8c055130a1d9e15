/*
 * Maps guide events to screen analytics by event type. Opening the guide gives a bare `guia_tv`
 * screen event plus a screen view built by the shared ScreenViewBuilder. A non-OTT guide gives a
 * single `view_item_list` event, and every other type gives an empty list.
 */
package app.analytics.events

import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEvent
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEventType
import com.melvero.mca.gvpclient.model.app.EPGType

/**
 * Registra las vistas de la guía de programación (EPG y EPG non-OTT).
 */
class EpgTracker(
    connectionType: String,
) : ScreenEventMapper {

    private val delegate = ScreenViewBuilder(connectionType)

    override fun buildEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> =
        when (event.eventType) {
            AnalyticsGlobalEventType.EPG -> listOf(
                AnalyticsEventData(screenName = "guia_tv"),
                buildScreenView("guia_tv", "guia_tv", event.epg?.epgType),
            )
            AnalyticsGlobalEventType.EPG_NON_OTT -> listOf(
                AnalyticsEventData(
                    name   = "view_item_list",
                    params = mapOf("eventName" to "epg_non_ott"),
                ),
            )
            else -> emptyList()
        }

    override fun buildScreenView(screenName: String, section: String, epgType: EPGType?) =
        delegate.buildScreenView(screenName, section, epgType)
}
