/*
 * Shows one channel's programs as a horizontal grid row and keeps it aligned with the selected
 * timestamp. updateTimestamp refreshes the highlight of the newly selected program and the
 * previously selected one, remembered in currentPosition. It then scrolls: for ON_NOW the selected
 * program is put at the left edge, and otherwise the row is offset so the selected time lines up
 * after the header padding. Item lookup, schedule access, the layout manager and the recycler view
 * come from EpgListAdapter.
 */
package app.epg.lineup

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.analytics2.Breadcrumb
import app.channel3.formatTimestamp
import app.channel3.inflateView
import app.epg4.BroadcastTiming
import app.live2.LiveScheduleCallback
import beldeza.EpgTimeUtils
import com.melvero.mca.go.R
import util.log.PayTvLog

class EpgGridLiveScheduleAdapter(
    breadcrumb: Breadcrumb,
    private val getEpgGridState: () -> BroadcastTiming,
    getSelectedTimestamp: () -> Long,
    listener: LiveScheduleCallback
) : EpgListAdapter(breadcrumb, getEpgGridState, getSelectedTimestamp, listener) {
    /**
     * Index of the program highlighted last time, so a later selection can refresh it too.
     */
    private var currentPosition = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProgramViewHolder {
        PayTvLog.i("onCreateViewHolder, viewType=$viewType")
        return ProgramViewHolder(parent.inflateView(viewType))
    }

    /**
     * Every program cell uses the same grid layout, and onCreateViewHolder inflates that id
     * directly.
     */
    override fun getItemViewType(position: Int) = R.layout.item_schedule_epg_grid

    override fun updateTimestamp(selectedTimestamp: Long) {
        // A timestamp of -1 means nothing is selected, and the call does nothing.
        if (selectedTimestamp != -1L) {
            PayTvLog.i("updateTimestamp, selectedTimestamp=${selectedTimestamp.formatTimestamp()}, epgGridState=${getEpgGridState()}")
            val selectedPosition = findItemIndex(selectedTimestamp)
            val liveSchedule = getScheduleAt(selectedPosition)
            // Both cells get the new timestamp. Off-screen positions have no holder and are
            // skipped through the null return.
            if (currentPosition != selectedPosition) {
                if (liveSchedule != null) {
                    findLiveScheduleViewHolder(selectedPosition)?.highlightCurrent(
                        selectedTimestamp,
                        liveSchedule
                    )
                }
                val previousSchedule = getScheduleAt(currentPosition)
                if (previousSchedule != null) {
                    findLiveScheduleViewHolder(currentPosition)?.highlightCurrent(
                        selectedTimestamp,
                        previousSchedule
                    )
                }
            }
            currentPosition = selectedPosition
            if (getEpgGridState() == BroadcastTiming.ON_NOW) {
                PayTvLog.i("updateTimestamp, now")
                PayTvLog.i("updateTimestamp now, selectedTimestamp=${selectedTimestamp.formatTimestamp()}")
                if (selectedPosition != RecyclerView.NO_POSITION) {
                    layoutManager.scrollToPositionWithOffset(selectedPosition, 0)
                }
                notifyItemChanged(selectedPosition)
            } else{
                if (liveSchedule != null) {
                    PayTvLog.i("updateTimestamp, liveSchedule != null")
                    // If the program started 600 seconds before the selected time, the difference
                    // is -600. Its pixel value moves the program's start left of the viewport by
                    // that much, and the header start padding is added on top.
                    val offset = EpgTimeUtils.secondsToPx(liveSchedule.startTime - selectedTimestamp) + recyclerView.context.resources.getDimension(R.dimen.epg_list_header_start_padding).toInt()
                    layoutManager.scrollToPositionWithOffset(selectedPosition, offset)
                }
            }
        }
    }

    /**
     * Returns the bound ProgramViewHolder at pos, or null when there is no adapter, pos is out of
     * range, the holder is not visible or of another type, or the lookup throws.
     */
    private fun findLiveScheduleViewHolder(pos: Int): ProgramViewHolder? {
        return try {
            val adapter = recyclerView.adapter
            adapter ?: return null
            return if (pos >= 0 && pos < adapter.itemCount) {
                val viewHolder = recyclerView.findViewHolderForAdapterPosition(pos)
                if (viewHolder is ProgramViewHolder) {
                    viewHolder
                } else {
                    null
                }
            } else {
                null
            }
        } catch (e: Exception) {
            PayTvLog.w(e.message)
            null
        }
    }
}
