/*
 * Reports the network home screen as a bare screen-name event followed by a screen view from a
 * ScreenViewBuilder bound to the connection type. The input event is ignored, so the screen name
 * and the network section are fixed.
 */
package app.analytics.events

import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEvent
import com.melvero.mca.gvpclient.model.app.EPGType

class NetworkHomeTracker(connectionType: String) : ScreenEventMapper {

    private val mapper = ScreenViewBuilder(connectionType)

    override fun buildEvents(event: AnalyticsGlobalEvent) =
        listOf(
            AnalyticsEventData(
                screenName = SCREEN_NAME
            ),
            buildScreenView(SCREEN_NAME, SECTION)
        )

    override fun buildScreenView(
        screenName: String,
        section: String,
        epgType: EPGType?
    ): AnalyticsEventData =
        mapper.buildScreenView(screenName, section, epgType)

    private companion object {
        private const val SCREEN_NAME = "network_home"
        private const val SECTION = "network"
    }
}
