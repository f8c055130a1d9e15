package app.playback8

import com.melvero.mca.go.send2tv.models.AnalyticsSend2TVDevice
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEventType
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.param.AnalyticsEventType
import com.melvero.mca.gvpclient.model.type.EventType

/**
 * Handles all analytics tracking for the player.
 *
 * Single Responsibility: Player analytics and tracking.
 */
interface PlayerAnalytics {
    /** Track a player event */
    fun trackEvent(eventType: AnalyticsEventType)

    /** Send the PLAYER_PLAY global event once until reset */
    fun sendPlayStart()

    /** Send zapping event */
    fun sendZapping(playableItem: PlayableItem, direction: String)

    /** Send next episode transition event */
    fun sendNextEpisode()

    /** Send Send2TV event */
    fun sendSend2TVEvent(eventType: AnalyticsEventType, send2TVDevice: AnalyticsSend2TVDevice)

    /** Track item for browse analytics */
    fun trackItem(playableItem: PlayableItem)

    /** Send a player event for the current live or VOD content */
    fun addEvent(
        eventType: EventType,
        code: String = "",
        extra: String? = null,
        languageCode: String? = null
    )

    /**
     * Sends a global analytics event for the current content, with optional error text and code.
     * The tracker drops a repeated PLAYER_STOP. It logs instead of sending when there is neither a
     * live schedule nor a playable item.
     */
    fun sendAnalyticsEvent(
        eventType: AnalyticsGlobalEventType,
        errorDescription: String? = null,
        errorCode: String? = null
    )

    /** Clear the last tracked event types */
    fun clearState()

    /** Allow a new PLAYER_PLAY event */
    fun resetStarted()

    /** Release the activity reference */
    fun release()
}
