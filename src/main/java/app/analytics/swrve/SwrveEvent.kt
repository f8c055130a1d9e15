/*
 * Pairs an event type with a string-to-string payload; only code in the same module can construct
 * it.
 */
package app.analytics.swrve

data class SwrveEvent internal constructor(
    val eventType: SwrveEventType,
    val payload: Map<String, String> = emptyMap()
)
