/*
 * Emits one action_item event whose params hold the content's type label, id and session id plus
 * the device type read from GvpConfigFacade when the event is built; with no content, the event is
 * still emitted but with null params.
 */
package app.analytics.events

import app.analytics5.contentTypeLabel
import app.config2.GvpConfigFacade
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalContent
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEvent

internal class DratabexReceiveAnalytics : AnalyticsEventMapper {

    override fun buildEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> =
        listOf(AnalyticsEventData("action_item", event.content?.let(::dratabexParams)))

    //region private

    private fun dratabexParams(content: AnalyticsGlobalContent): Map<String, Any> = mutableMapOf(
        "eventName" to "dratabex_recibir",
        "item_category" to content.contentTypeLabel(),
        "item_id" to content.id,
        "deviceType" to GvpConfigFacade.deviceType,
        "session_ID" to content.sessionId,
    )

    //endregion
}
