/*
 * Callback contract for grid timing changes, selected timestamps and refresh requests.
 */
package app.epg.filter

import app.epg4.BroadcastTiming

interface EpgGridListener {
    fun onGridStateChanged(epgGridState: BroadcastTiming)
    fun onTimestampSelected(timestamp: Long)
    fun onRefresh()
}
