/*
 * Emits the home screen as two records, in order: one that sets only the screen name, then a
 * "screen_view" from its ScreenViewBuilder.
 */
package app.analytics.events

import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEvent
import com.melvero.mca.gvpclient.model.app.EPGType

internal class HomeScreenMapper(connectionType: String) : ScreenEventMapper {

    private val screenViewBuilder = ScreenViewBuilder(connectionType)

    override fun buildEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> {
        // epgType falls back to the interface default of null, so this screen view carries no
        // "navegacion" key.
        return listOf(
            AnalyticsEventData(screenName = "home"),
            buildScreenView("home", "home"),
        )
    }

    override fun buildScreenView(screenName: String, section: String, epgType: EPGType?): AnalyticsEventData =
        screenViewBuilder.buildScreenView(screenName, section, epgType)
}
