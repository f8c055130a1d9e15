/*
 * Emits a single screen_view for the subscriptions screen, using the fixed label as both
 * screenName and section and ignoring the incoming event. Building is delegated to a
 * ScreenViewBuilder created from the connection type.
 */
package app.analytics.events

import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEvent
import com.melvero.mca.gvpclient.model.app.EPGType

/**
 * Emette un solo screen_view con screenName e section = "mis suscripciones".
 */
class SubscriptionsEventMapper(
    connectionType: String
) : ScreenEventMapper {

    private val helper = ScreenViewBuilder(connectionType)

    override fun buildEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> =
        listOf(
            buildScreenView("mis suscripciones", "mis suscripciones")
        )

    override fun buildScreenView(
        screenName: String,
        section: String,
        epgType: EPGType?
    ): AnalyticsEventData = helper.buildScreenView(screenName, section, epgType)
}
