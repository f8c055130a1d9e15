/*
 * Builds one event that carries only user properties, as a string map. The environment and country
 * ids are always present, falling back to empty strings. User id, subscriptions filter and
 * firstAccess are added only when the event has a user, and profileId only when a profile id is
 * set. Screen views are forwarded to the shared ScreenViewBuilder.
 */
package app.analytics.events

import app.session4.AppPreferences
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEvent
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalUserProperties
import com.melvero.mca.gvpclient.model.app.EPGType

/**
 * Construye las propiedades de usuario (entorno, país, usuario y perfil) para analítica.
 */
class UserPropertiesTracker(
    connectionType: String,
) : ScreenEventMapper {

    private val delegate = ScreenViewBuilder(connectionType)

    /**
     * For example, properties with a user but no profile id give entornoId, paisId, userId,
     * subscriptionsFilter and firstAccess `false`. Null properties give just entornoId and paisId,
     * both empty.
     */
    override fun buildEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> {
        val userProperties: MutableMap<String, String> = baseProperties(event)
        if (hasUser(event.userProperties)) addUserProperties(userProperties, event)
        if (hasProfile(event.userProperties)) addProfileId(userProperties, event)
        return listOf(AnalyticsEventData(userProperties = userProperties))
    }

    override fun buildScreenView(screenName: String, section: String, epgType: EPGType?) =
        delegate.buildScreenView(screenName, section, epgType)

    private fun baseProperties(event: AnalyticsGlobalEvent): MutableMap<String, String> = mutableMapOf(
        "entornoId" to (event.userProperties?.instanceId ?: ""),
        "paisId" to (event.userProperties?.country ?: ""),
    )

    private fun addUserProperties(userProperties: MutableMap<String, String>?, event: AnalyticsGlobalEvent) {
        // The user id is read from AppPreferences, not from the event.
        userProperties?.put("userId", AppPreferences.externalUserId)
        userProperties?.put(
            "subscriptionsFilter",
            event.userProperties?.user?.subscriptionsFilter ?: "",
        )
        userProperties?.put("firstAccess", "false")
    }

    private fun addProfileId(userProperties: MutableMap<String, String>?, event: AnalyticsGlobalEvent) {
        userProperties?.put(
            "profileId",
            event.userProperties?.profileId?.toString() ?: "",
        )
    }

    private fun hasUser(userProperties: AnalyticsGlobalUserProperties?): Boolean =
        userProperties?.user != null

    private fun hasProfile(userProperties: AnalyticsGlobalUserProperties?): Boolean =
        userProperties?.profileId != null
}
