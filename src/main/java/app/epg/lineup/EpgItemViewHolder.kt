/*
 * Defines what every program cell in an EPG lineup must support. bind sets up a cell for one
 * schedule entry of a channel. bindNowProgram, bindPlayable and bindTimeline each refresh one part
 * of that cell. The selected timestamp and the position are passed as functions, so a holder reads
 * their value when it calls them, not when it is bound.
 */
package app.epg.lineup

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.analytics2.Breadcrumb
import app.epg4.BroadcastTiming
import app.live2.LiveScheduleCallback
import com.melvero.mca.gvpclient.model.LiveChannelMode
import com.melvero.mca.gvpclient.model.app.LineUpItemType
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import livechannel.playback.PlaybackState

abstract class EpgItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bindNowProgram(
        nowProgram: LiveSchedule,
        mode: LiveChannelMode,
        epgGridState: BroadcastTiming
    )

    abstract fun bindPlayable(
        itemEPGType: LineUpItemType,
        liveProgram: LiveSchedule,
        liveChannel: LiveChannel,
        liveSchedulePlayableState: PlaybackState,
        selectedTimestamp: () -> Long,
        breadcrumb: Breadcrumb,
        listener: LiveScheduleCallback
    )

    abstract fun bindTimeline(
        getSelectedTimestamp: () -> Long, liveSchedule: LiveSchedule,
        liveChannel: LiveChannel,
        liveSchedulePlayableState: PlaybackState,
        epgGridState: BroadcastTiming
    )

    /**
     * Receives everything the partial bind methods need, plus the analytics breadcrumb, the row
     * position and the callback for selections.
     */
    abstract fun bind(
        lineUpItemType: LineUpItemType, liveSchedule: LiveSchedule,
        liveChannel: LiveChannel,
        liveSchedulePlayableState: PlaybackState,
        getSelectedTimestamp: () -> Long,
        parentBreadcrumb: Breadcrumb,
        epgGridState: BroadcastTiming,
        verticalPosition: () -> Int,
        listener: LiveScheduleCallback
    )
}
