/*
 * Converts analytics events between the stored entity form and the client model, turning stored
 * JSON text back into a map when reading.
 */
package app.mapper

import app.data.entity.AnalyticsEventEntity
import com.melvero.mca.gvpclient.model.param.AnalyticsEvent
import com.melvero.mca.gvpclient.model.type.EventCollection
import mapping2.JacksonJsonMapper
import java.util.HashMap

internal fun AnalyticsEventEntity.toAnalyticsEvent(): AnalyticsEvent {
    return AnalyticsEvent(
        EventCollection.fromString(eventType),
        dateTime,
        data?.let { JacksonJsonMapper.fromJson(it, HashMap::class.java) as HashMap<String, Any>? },
    )
}

internal fun AnalyticsEvent.toAnalyticsRecord(): AnalyticsEventEntity {
    return AnalyticsEventEntity(
        dateTime = timestamp,
        data = dataStr,
        eventType = event,
    )
}

internal fun List<AnalyticsEventEntity>.toAnalyticsEvents(): List<AnalyticsEvent> = map { it.toAnalyticsEvent() }
