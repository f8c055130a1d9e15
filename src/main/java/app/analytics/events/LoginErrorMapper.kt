/*
 * Maps a failed login to one "interaccion" record whose params carry a fixed login/ko description
 * plus the error code and text from the event's login block.
 */
package app.analytics.events

import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEvent
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalLogin
import com.melvero.mca.gvpclient.model.app.EPGType

internal class LoginErrorMapper(connectionType: String) : ScreenEventMapper {

    private val screenViewBuilder = ScreenViewBuilder(connectionType)

    override fun buildEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> {
        // No screen view is emitted here; screenViewBuilder is reached only when a caller invokes
        // buildScreenView directly.
        return listOf(
            AnalyticsEventData(
                eventName = "interaccion",
                params = event.login?.let { login -> loginErrorParams(login) },
            ),
        )
    }

    override fun buildScreenView(screenName: String, section: String, epgType: EPGType?): AnalyticsEventData =
        screenViewBuilder.buildScreenView(screenName, section, epgType)

    private fun loginErrorParams(event: AnalyticsGlobalLogin): Map<String, Any?> {
        // The error fields are passed on as they are, so missing values show up as nulls under
        // their keys, and a missing login block makes the whole params null.
        return mapOf(
            "eventName" to "login_ko",
            "eventCategory" to "interaccion",
            "eventAction" to "login",
            "eventLabel" to "ko",
            "errorCodigo" to event.errorCode,
            "errorDescriptivo" to event.errorDescription,
        )
    }
}
