package detail.delegates

import app.detail.DetailState

/**
 * Receives each new detail state for a VOD item.
 */
interface VodDataStateListener {
    fun onVodDataState(vodDataState: DetailState)
}
