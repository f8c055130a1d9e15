/*
 * Sends content playback analytics events through a player adapter, but only once initialize has
 * run and the flag store reports an active session. trackPlayerInteraction queues events while the
 * adapter says playback has not started. Once it has started, the queue is replayed in order ahead
 * of the current event. Every event goes through trackEvent and fireEventAdapter, where
 * buildEventPayload splits dimensions into custom and top-level maps. When user-state tracking is
 * enabled, non-start events also reach a UserStateTracker, which fires its own events back through
 * fireEventAdapter.
 */
package app.analytics.content

import app.analytics.options.AnalyticsOptions
import app.infinity.InfinityTracker
import app.log2.Log2
import java.util.concurrent.atomic.AtomicReference
import player2.PlayerAdapter

open class ContentPlaybackTracker(private val options: AnalyticsOptions,    private val infinity: InfinityTracker) {
    /**
     * Categories for the eventType dimension; within this class only contentPlayback is used, and
     * value is the string sent.
     */
    enum class EventType2(val value: String) {
        userProfile("User Profile"),
        user("User"),
        navigation("Navigation"),
        attribution("Attribution"),
        section("Section"),
       contentPlayback("Content Playback"),
       search("Search"),
        externalApplication("External Application"),
        engagement("Engagement"),
        custom("Custom Event")
    }
    private var initialized = false
    private var adapter: PlayerAdapter<Any>? = null
    private var userState: UserStateTracker? = null
    private val userStateOptions = UserStateOptions()
     private var pageName = ""

    private var contentId = ""
    private val pendingEvents: MutableList<PendingEvent> = java.util.ArrayList()
    /**
     * Merges the page name, internal dimensions, user dimensions and the fixed source and type
     * keys in that order, so later maps overwrite earlier keys. It then moves any listed
     * identifier keys into a separate top map. Example: user dimensions {contentId=42, color=red}
     * give custom {paPage, color, eventSource, eventType} and top {contentId=42}.
     */
    private fun buildEventPayload( eventType: EventType2,  dimensionsInternal: Map<String, String>? , dimensionsUser: Map<String, String>?): Map<String, Map<String, String>> {
        val payload: MutableMap<String, String> =mutableMapOf("paPage" to pageName)


        if (dimensionsInternal != null) {
            payload.putAll(dimensionsInternal)
        }
        if (dimensionsUser != null) {
            payload.putAll(dimensionsUser)
        }

        payload.putAll( mutableMapOf("eventSource" to "Product Analytics", "eventType" to eventType.value))

        val topLevelDimensions = arrayOf("contentid", "contentId", "contentID",  "utmSource", "utmMedium", "utmCampaign", "utmTerm", "utmContent", "profileId", "profile_id", "username")
        val topDimensions: MutableMap<String, String> = LinkedHashMap()
        for (dimension in topLevelDimensions) {
            if (payload.containsKey(dimension)) {
                topDimensions[dimension] = payload[dimension]!!
            }
        }
        for (dimension in topLevelDimensions) {
            payload.remove(dimension)
        }

        return mutableMapOf("custom" to payload, "top" to topDimensions)
    }
    private fun canTrack( message: String): Boolean {
        if (!initialized) {
            Log2.warn("Cannot $message since Product Analytics is uninitialized.")
            return false
        }

        if (!infinity.getFlagStore().isActive()) {
            Log2.warn("Cannot $message since session is closed ")
            return false
        }

        return true
    }

    private fun fireEventAdapter( eventName: String, dimensionsInternal: Map<String, String>?, dimensionsUser: Map<String, String>?, metrics: Map<String, Double>) {
        val event = buildEventPayload( EventType2.contentPlayback, dimensionsInternal, dimensionsUser)
        val adapter = this.adapter
        Log2.debug( eventName)

        // Missing keys fall back to empty maps, though buildEventPayload always supplies both.
        val eventCustom: Map<String, String> = if (event.containsKey("custom")) event["custom"]!! else LinkedHashMap()
        val eventTop: Map<String, String> = if (event.containsKey("top")) event["top"]!! else LinkedHashMap()

        if (adapter == null) {
            Log2.warn("Adapter event cannot be fired since adapter is unavailable.")
            return
        }
        adapter.fireEvent(eventName, eventCustom, metrics, eventTop)
    }

    /**
     * Start events skip the user-state tracker, so startPlayback never marks the user active.
     */
    private fun trackEvent( eventName: String, contentID: String?, dimensions: Map<String, String>?, metrics: Map<String, Double> , startEvent: Boolean) {
        val internalDimensions: MutableMap<String, String> = HashMap()
        if (contentID != null) {
            internalDimensions["contentId"] = contentID
        }
        fireEventAdapter( eventName, internalDimensions, dimensions, metrics)

        if (!startEvent) {
            userState?.onContentEvent( eventName)
        }
    }

    /**
     * Replays queued events in insertion order and then empties the queue.
     */
    private fun flushPendingEvents() {
        for (event in pendingEvents) {
            trackEvent(  event.eventName,  event.contentId,  event.dimensions, event.metrics, event.isStartEvent)
        }
        pendingEvents.clear()
    }

    /**
     * Repeated calls replace the adapter. When the options enable it, each call also builds a
     * fresh UserStateTracker that is handed fireEventAdapter and the analytics options.
     */
    fun initialize( adapter: PlayerAdapter<Any>) {
        if (!initialized) {
            initialized = true
        }

        this.adapter = adapter
        if (userStateOptions.isEnabled) {
            if (userState != null) {
                Log2.warn("userState is already initialized.")
            }

            userState = UserStateTracker(
                userStateOptions.dimensionIndex,
                userStateOptions.sessionTimeout,
                ::fireEventAdapter,
                AtomicReference(options)
            )
        } else {
            userState = null
        }
    }


    /**
     * Leaves initialized true, so events tracked before a later initialize reach fireEventAdapter
     * with no adapter, where they are logged and dropped.
     */
    fun reset() {
        userState?.stop()
        userState = null
        adapter = null
        pendingEvents.clear()
    }

    fun startPlayback() {
        if (initialized) {
            trackPlayerInteraction("start", LinkedHashMap(), LinkedHashMap(), true)
        }
    }

    /**
     * eventName is prefixed, so "pause" becomes "Content Play pause". An empty name is rejected
     * only after the session checks pass.
     */
    fun trackPlayerInteraction( eventName: String,  dimensions: Map<String, String>?,  metrics: Map<String, Double>,  startEvent: Boolean) {
        val fullEventName = "Content Play $eventName"
        if (!canTrack( "track player interaction")) {
            return
        }

        if (eventName.isEmpty() ) {
            Log2.warn("Cannot track player interaction since no interaction name has been supplied.")
            return
        }

        // events are queued until the adapter reports that playback has started
        if (adapter != null && !adapter!!.getFlags().isStarted()) {
            pendingEvents.add(PendingEvent(fullEventName, null, dimensions, metrics, startEvent))
            return
        }

        // With a null adapter nothing is queued, and the event goes straight to fireEventAdapter,
        // which warns and drops it.
        flushPendingEvents()
        trackEvent( fullEventName, null, dimensions, metrics, startEvent)
    }

    /**
     * Snapshot of a deferred call's arguments, replayed unchanged by flushPendingEvents.
     */
    private class PendingEvent(
        val eventName: String,
        val contentId: String?,
        val dimensions: Map<String, String>?,
        val metrics: Map<String, Double>,
        val isStartEvent: Boolean
    )
}
