package app.analytics.events

import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEvent

/**
 * Emite el evento `action_item` con el `eventName` de `credentialReset`,
 * o vacío si el evento no trae `credentialReset`.
 */
internal class CredentialResetAnalytics : AnalyticsEventMapper {

    /**
     * This always returns one event whose map holds only eventName, even when credentialReset is
     * null.
     */
    override fun buildEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> =
        listOf(
            AnalyticsEventData(
                "action_item",
                mutableMapOf("eventName" to (event.credentialReset?.eventName ?: "")),
            )
        )
}
