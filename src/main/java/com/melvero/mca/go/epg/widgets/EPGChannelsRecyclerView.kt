/*
 * A RecyclerView of EPG channel rows that forwards refresh requests to its EpgChannelAdapter. Each
 * request is limited to the visible position range taken from a LinearLayoutManager. With any
 * other adapter type, the calls do nothing.
 */
package com.melvero.mca.go.epg.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.epg.lineup.EpgChannelAdapter

class EPGChannelsRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RecyclerView(context, attrs, defStyleAttr) {
    
    fun refreshChannelRange() {
        val first = firstVisiblePosition
        val last = lastVisiblePosition

        (getAdapter() as? EpgChannelAdapter)?.refreshEpgState(first, last)
    }

    fun highlightSelectedTime(timestamp: Long) {
        val first = firstVisiblePosition
        val last = lastVisiblePosition

        (getAdapter() as? EpgChannelAdapter)?.notifyTimestampChanged(timestamp, first, last)
    }

    fun refreshProgramRange() {
        val first = firstVisiblePosition
        val last = lastVisiblePosition

        (getAdapter() as? EpgChannelAdapter)?.notifySendToTv(first, last)
    }

    fun refreshProgressRange() {
        val first = firstVisiblePosition
        val last = lastVisiblePosition

        (adapter as? EpgChannelAdapter)?.refreshTimeTick(first, last)
    }

    /**
     * Falls back to 0 when the layout manager is not a LinearLayoutManager. Together with the -1
     * fallback below, this gives the empty range 0..-1.
     */
    val firstVisiblePosition: Int
        get() = (layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: 0

    /**
     * Falls back to -1, so without a LinearLayoutManager the last position is below the first.
     */
    val lastVisiblePosition: Int
        get() = (layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition() ?: -1
}
