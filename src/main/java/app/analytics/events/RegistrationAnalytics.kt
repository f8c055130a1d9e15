/*
 * Produces a single action_item event with eventName registration plus the registration type and
 * deep link URL, and hands screen views to a ScreenViewBuilder created with the connection type.
 */
package app.analytics.events

import app.security.putAllFrom
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEvent
import com.melvero.mca.gvpclient.model.app.EPGType

internal class RegistrationAnalytics(
    connectionType: String,
) : ScreenEventMapper {

    private val screenTracker = ScreenViewBuilder(connectionType)

    /**
     * Default params are merged before the registration params, so eventName is the first key.
     */
    override fun buildEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> =
        listOf(AnalyticsEventData("action_item", buildParams(event)))

    override fun buildScreenView(
        screenName: String,
        section: String,
        epgType: EPGType?,
    ): AnalyticsEventData = screenTracker.buildScreenView(screenName, section, epgType)

    //region private

    private fun buildParams(event: AnalyticsGlobalEvent): MutableMap<String, Any> =
        mutableMapOf<String, Any>()
            .putAllFrom { getDefaultParams() }
            .putAllFrom { getRegistrationParams(event) }

    private fun getDefaultParams(): Map<String, Any> = mutableMapOf(
        "eventName" to "registration",
    )

    private fun getRegistrationParams(event: AnalyticsGlobalEvent): Map<String, Any> {
        // A missing registration or a null field gives an empty string, so both keys are always
        // present, e.g. tipo and deeplinking_URL both empty.
        val type = event.registration?.type ?: ""
        val deeplinkURL = event.registration?.deeplinkingURL ?: ""

        return mutableMapOf(
            "tipo" to type,
            "deeplinking_URL" to deeplinkURL,
        )
    }

    //endregion
}
