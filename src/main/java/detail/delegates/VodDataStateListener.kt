/*
 * Callback interface for receiving a DetailState2 snapshot.
 */
package detail.delegates

import app.detail2.DetailState2

interface VodDataStateListener {
    fun onVodDataState(vodDataState: DetailState2)
}
