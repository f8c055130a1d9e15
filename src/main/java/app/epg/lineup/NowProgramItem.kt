/*
 * Adapter for the "on now" lineup, built on EpgListAdapter with the grid state fixed to ON_NOW.
 * When a timestamp is selected, it scrolls to the program covering that time. On tablets the last
 * cell uses a separate layout, and the view type doubles as the layout resource to inflate.
 */
package app.epg.lineup

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.analytics2.Breadcrumb
import app.channel3.formatTimestamp
import app.channel3.inflateView
import app.epg4.BroadcastTiming
import app.live2.LiveScheduleCallback
import com.melvero.mca.go.R
import util.log.PayTvLog

class NowProgramItem(
    breadcrumb: Breadcrumb,
    getSelectedTimestamp: () -> Long,
    listener: LiveScheduleCallback
) :
    EpgListAdapter(breadcrumb = breadcrumb,
        getEpgGridState = ::passGridState,
        getSelectedTimestamp = getSelectedTimestamp,
        listener = listener) {

    companion object {
        /**
         * Handed to the base adapter as a function reference, so every query of the grid state
         * yields ON_NOW.
         */
        private fun passGridState(): BroadcastTiming {
            return BroadcastTiming.ON_NOW
        }
    }

    override fun updateTimestamp(selectedTimestamp: Long) {
        // -1 means no selection, so nothing scrolls.
        if (selectedTimestamp != -1L) {
            val positionToChange = findItemIndex(selectedTimestamp)
            PayTvLog.d { "updated timestamp to${selectedTimestamp.formatTimestamp()}/ position: $positionToChange" }
            if (positionToChange != RecyclerView.NO_POSITION) {
                // An offset of 0 aligns the found item with the list's start edge.
                layoutManager.scrollToPositionWithOffset(positionToChange, 0)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpgLineUpItemViewHolder {
        // The view type is a layout id, so it is inflated directly; only the VOD layout marks the
        // holder as the last item.
        return EpgLineUpItemViewHolder(
            parent.inflateView(viewType),
            coverWidth = EpgListAdapter.ITEM_WIDTH,
            coverHeight = EpgListAdapter.ITEM_BASE_WIDTH,
            detailWidth = EpgListAdapter.FIRST_OFFSET,
            containerWidth = EpgListAdapter.FIRST_WIDTH,
            isLastItem = viewType == R.layout.epg_program_view_holder_vod
        )
    }

    override fun getItemViewType(position: Int): Int {
        // The VOD layout needs both a tablet and the last position; on a phone every cell uses the
        // layout without the VOD banner.
        return if (!IS_TABLET || !isLastPosition(position)) {
            R.layout.without_vod_banner_epg_cell
        } else {
            R.layout.epg_program_view_holder_vod
        }
    }

}
