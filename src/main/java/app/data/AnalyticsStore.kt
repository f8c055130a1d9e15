/*
 * Declares a store that counts, adds and suspendingly lists analytics events and records a
 * timestamp.
 */
package app.data

import com.melvero.mca.gvpclient.model.param.AnalyticsEvent

interface AnalyticsStore {
    fun getEventCount(): Int
    fun addEvent(event: AnalyticsEvent): Int
    suspend fun getEvents(): List<AnalyticsEvent>
    fun setLastItemTimestamp(lastItemTimestamp: Long)
}
