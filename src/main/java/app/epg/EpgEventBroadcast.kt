package app.epg

import android.content.Context
import android.content.Intent
import app.catalog5.LoadState
import app.logging.GvpClientLogger
import app.security.ContextHolder

/**
 * Whether [state] is the end event of today's live schedule update.
 */
fun isEndEvent(state: LiveChannelsState): Boolean =
    matchesEndEvent(state)

/**
 * Checks if the EPG progress state represents an end event.
 */
private fun matchesEndEvent(state: LiveChannelsState): Boolean = when (state) {
    is LiveChannelsState.UpdatingLiveSchedulesToday -> state.event === LoadState.END
    else -> false
}

/**
 * Sends a broadcast with the EPG progress event.
 */
fun sendEpgEvent(action: String, event: LoadState) {
    GvpClientLogger.vp("EPG send event <= $event")
    val epgIntent = Intent().apply {
        this.action = action
        // Receivers read the event under the "EPGEvent" extra key.
        putExtra("EPGEvent", event)
    }
    // No package or component is set, so delivery depends only on which receivers are registered
    // for the action.
    ContextHolder.getInstance().get<Context>().sendBroadcast(epgIntent)
}
