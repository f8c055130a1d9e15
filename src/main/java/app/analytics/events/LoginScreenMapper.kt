/*
 * Emits the login start screen as two records, in order: a name-only record for "login_inicio",
 * then a "screen_view" with section "login" from its ScreenViewBuilder and no epgType.
 */
package app.analytics.events

import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEvent
import com.melvero.mca.gvpclient.model.app.EPGType

internal class LoginScreenMapper(connectionType: String) : ScreenEventMapper {

    private val screenViewBuilder = ScreenViewBuilder(connectionType)

    override fun buildEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> {
        return listOf(
            AnalyticsEventData(screenName = "login_inicio"),
            buildScreenView("login_inicio", "login"),
        )
    }

    override fun buildScreenView(screenName: String, section: String, epgType: EPGType?): AnalyticsEventData =
        screenViewBuilder.buildScreenView(screenName, section, epgType)
}
