/*
 * Emits four records after a successful login, in this order: the user id read from
 * AppPreferences, the user properties, a "login" event carrying the method from loginMethod(), and
 * an "interaccion" record describing login_ok. Only the event's userProperties.user block is read
 * from the event itself.
 */
package app.analytics.events

import app.analytics5.loginMethod
import app.session4.AppPreferences
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEvent
import com.melvero.mca.gvpclient.model.app.EPGType

internal class LoginSuccessMapper(connectionType: String) : ScreenEventMapper {

    private val screenViewBuilder = ScreenViewBuilder(connectionType)

    override fun buildEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> {
        return listOf(
            AnalyticsEventData(userId = AppPreferences.externalUserId),
            AnalyticsEventData(userProperties = event.userProperties?.user?.let { userParams(it) }),
            AnalyticsEventData(
                eventName = "login",
                params = mapOf("method" to loginMethod()),
            ),
            AnalyticsEventData(
                eventName = "interaccion",
                params = loginParams(),
            ),
        )
    }

    override fun buildScreenView(screenName: String, section: String, epgType: EPGType?): AnalyticsEventData =
        screenViewBuilder.buildScreenView(screenName, section, epgType)

    private fun loginParams(): Map<String, Any?> {
        return mapOf(
            "eventName" to "login_ok",
            "eventCategory" to "interaccion",
            "eventAction" to "login",
            "eventLabel" to "ok",
        )
    }

    private fun userParams(user: User): Map<String, String?> {
        // A missing subscriptionsFilter becomes an empty string, and the first-access result is
        // stored as its toString() text.
        return mapOf(
            "userId" to AppPreferences.externalUserId,
            "subscriptionsFilter" to (user.subscriptionsFilter ?: ""),
            "firstAccess" to AppPreferences.isFirstAccess().toString(),
        )
    }
}
