package app.epg.lineup

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.analytics2.Breadcrumb
import app.channel3.formatTimestamp
import app.channel3.inflateView
import app.epg4.BroadcastTiming
import app.live2.LiveScheduleCallback
import com.melvero.mca.go.R
import util.log.PayTvLog.log

class NowProgramItem(
    breadcrumb: Breadcrumb,
    getSelectedTimestamp: () -> Long,
    listener: LiveScheduleCallback
) :
    EpgListAdapter(parentBreadcrumb = breadcrumb,
        gridState = ::passGridState,
        getSelectedTimestamp = getSelectedTimestamp,
        listener = listener) {

    companion object {
        /**
         * Fixes this adapter's grid state to ON_NOW. It is passed as a function reference because
         * the base constructor takes a provider, not a value.
         */
        private fun passGridState(): BroadcastTiming {
            return BroadcastTiming.ON_NOW
        }
    }

    override fun updateTimestamp(selectedTimestamp: Long) {
        // -1 means no timestamp is selected, and the list is left where it is.
        if (selectedTimestamp != -1L) {
            val positionToChange = findItemIndex(selectedTimestamp)
            log { "updated timestamp to${selectedTimestamp.formatTimestamp()}/ position: $positionToChange" }
            // When no item matches the timestamp, the scroll position is left unchanged.
            if (positionToChange != RecyclerView.NO_POSITION) {
                layoutManager.scrollToPositionWithOffset(positionToChange, 0)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpgLineUpItemViewHolder {
        return EpgLineUpItemViewHolder(
            parent.inflateView(viewType),
            itemWidth = EpgListAdapter.itemWidth,
            itemBaseWidth = EpgListAdapter.itemBaseWidth,
            firstOffset = EpgListAdapter.firstOffset,
            firstWidth = EpgListAdapter.firstWidth,
            hasResizeButton = viewType == R.layout.epg_program_view_holder_vod
        )
    }

    override fun getItemViewType(position: Int): Int {
        // Phones always use the plain cell. On tablets only the last position gets the VOD layout,
        // which also turns on the resize button in onCreateViewHolder.
        val type = if (!isTablet || !position.isLastPosition()) {
            R.layout.without_vod_banner_epg_cell
        } else {
            R.layout.epg_program_view_holder_vod
        }
        return type
    }

}
