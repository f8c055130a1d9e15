package app.covers

import com.melvero.mca.gvpclient.model.param.AnalyticsEventType

/**
 * Gives the analytics event type of an adapter's events (swipes etc.); CoverAdapter implements it
 * and each adapter says its own type.
 */
interface AnalyticsEventTypeProvider {
    fun getAnalyticsEventType(): AnalyticsEventType
}
