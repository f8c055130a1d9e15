/*
 * Turns a global analytics event into records; the default returns none.
 */
package app.analytics.events

import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEvent

interface AnalyticsEventMapper {
    fun buildEvents(event: AnalyticsGlobalEvent): List<AnalyticsEventData> = emptyList()
}
