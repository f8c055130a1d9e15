/*
 * Maps a global event to at most one playback event: play.vod for on-demand content and play.live
 * for live content. Both carry only the content id and provider.
 */
package app.analytics3

import app.analytics.events.AnalyticsEventData
import app.analytics.events.AnalyticsEventMapper
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEvent
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalContent
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalViewingType

class PlayAnalyticsMapper : AnalyticsEventMapper {

    override fun buildEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> {
        // Without content no event is produced at all.
        val content = event.content ?: return emptyList()
        val trackedEvent = when (content.viewingType) {
            AnalyticsGlobalViewingType.ONDEMAND -> AnalyticsEventData(
                name = "play.vod",
                params = contentParams(content)
            )
            AnalyticsGlobalViewingType.LIVE -> AnalyticsEventData(
                name = "play.live",
                params = contentParams(content)
            )
            else -> null
        }
        // Any other viewing type leaves trackedEvent null, so listOfNotNull returns an empty list.
        return listOfNotNull(trackedEvent)
    }

    private fun contentParams(content: AnalyticsGlobalContent): Map<String, Any?> {
        return mapOf(
            "item_id" to content.id,
            "provider" to content.provider
        )
    }
}
