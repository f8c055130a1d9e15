/*
 * Reports the panico screen as a bare screen-name event plus a screen view built with the
 * connection type. The incoming event is ignored.
 */
package app.analytics.events

import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEvent
import com.melvero.mca.gvpclient.model.app.EPGType

class PanicTracker(connectionType: String) : ScreenEventMapper {

    private val mapper = ScreenViewBuilder(connectionType)

    /**
     * The screen name is also passed as the section.
     */
    override fun buildEvents(event: AnalyticsGlobalEvent) =
        listOf(
            AnalyticsEventData(
                screenName = SCREEN_NAME
            ),
            buildScreenView(SCREEN_NAME, SCREEN_NAME)
        )

    override fun buildScreenView(
        screenName: String,
        section: String,
        epgType: EPGType?
    ): AnalyticsEventData =
        mapper.buildScreenView(screenName, section, epgType)

    private companion object {
        private const val SCREEN_NAME = "panico"
    }
}
