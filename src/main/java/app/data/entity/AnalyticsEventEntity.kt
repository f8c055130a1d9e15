/*
 * Holds one analytics event: its type, a Long timestamp, optional data and a mutable id defaulting
 * to 0.
 */
package app.data.entity

data class AnalyticsEventEntity(
    var id: Int = 0,
    val data: String?,
    val dateTime: Long,
    val eventType: String
)
