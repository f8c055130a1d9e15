/*
 * Binds one programme cell of the lineup guide: its cover, programme name and time, click targets
 * and recording icon. The constructor sizes the cover, content and details layouts once, and
 * `bind` then fills the cover and texts, wires the clicks and updates the recording indicator, in
 * that order. A click on either clickable layout goes through `onItemClicked`, which writes the
 * programme's details into the caller's `Breadcrumb` and passes it to the `LiveScheduleCallback`.
 * `bindPlayable` only refreshes the cover, `bindNowProgram` hands off to the cover layout, and
 * `bindTimeline` does nothing.
 */
package app.epg.lineup

import android.view.View
import app.analytics2.Breadcrumb
import app.analytics2.SectionItem
import app.analytics5.formatDuration
import app.analytics5.lineUpLabel
import app.channel3.applyRecordingStateIcon
import app.channel3.makeGone
import app.channel3.makeVisible
import app.channel3.setLiveProgramName
import app.channel3.setLiveProgramTime
import app.config2.GvpConfigFacade
import app.epg4.BroadcastTiming
import app.live2.LiveScheduleCallback
import app.ui.binding.EpgCoverBinding
import app.util.DeviceUtils
import com.melvero.mca.go.R
import com.melvero.mca.gvpclient.model.LiveChannelMode
import com.melvero.mca.gvpclient.model.app.LineUpItemType
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule
import com.melvero.mca.gvpclient.model.app.isOnNowProgram
import com.melvero.mca.gvpclient.model.param.AnalyticsEventType
import com.melvero.mca.gvpclient.model.type.isNotified
import com.melvero.mca.gvpclient.model.type.isOnGoing
import com.melvero.mca.gvpclient.model.type.isScheduled
import livechannel.playback.PlaybackState
import util.log.PayTvLog

/**
 * All sizes are applied once in `init`, so a holder keeps the widths it was created with and later
 * binds never resize it.
 */
class EpgLineUpItemViewHolder(
    itemView: View,
    coverWidth: Int,
    coverHeight: Int,
    detailWidth: Int,
    containerWidth: Int,
    isLastItem: Boolean
) : EpgItemViewHolder(itemView) {

    private val binding = EpgCoverBinding.bind(itemView)
    /**
     * Read once per holder and passed to `setLiveProgramTime` on every bind.
     */
    private val isTablet = DeviceUtils.isTablet()

    init {
        binding.coverLayout.setCoverSize(coverWidth, coverHeight)
        binding.contentLayout.apply {
            // Only the last item is widened by EpgListAdapter.SECOND_WIDTH. All others take
            // exactly containerWidth.
            if (isLastItem) {
                layoutParams.width = containerWidth + EpgListAdapter.SECOND_WIDTH
            } else {
                layoutParams.width = containerWidth
            }
            setBackgroundResource(R.color.epg_lineup_item_background)
        }
        binding.detailsLayout.apply {
            layoutParams.width = detailWidth
            setBackgroundResource(R.color.transparent_5)
        }
    }

    /**
     * Both layouts get the same listener, and the clickable flags set afterwards decide which one
     * responds. For example, an on-now programme on a channel in any mode other than
     * `SUBSCRIBED_NON_PLAYABLE` or `NON_SUBSCRIBED` responds only through `detailsLayout`. Every
     * other case, whether not on now or on now in either of those two modes, responds only through
     * `contentLayout`.
     */
    private fun setupClickHandling(
        liveChannel: LiveChannel,
        liveProgram: LiveSchedule,
        parentBreadcrumb: Breadcrumb,
        verticalPosition: () -> Int,
        itemEPGType: LineUpItemType,
        liveScheduleCallback: LiveScheduleCallback
    ) {
        val clickListener: View.OnClickListener = View.OnClickListener {
            onItemClicked(
                liveProgram,
                parentBreadcrumb,
                liveScheduleCallback,
                itemEPGType,
                liveChannel,
                verticalPosition,
                it
            )
        }
        // Listeners go first: setOnClickListener makes a view clickable again
        binding.detailsLayout.setOnClickListener(clickListener)
        binding.contentLayout.setOnClickListener(clickListener)
        // Both branches set both flags, because a recycled holder may still carry the flags from
        // its previous programme.
        if (liveProgram.isOnNowProgram()) {
            if (liveChannel.mode != LiveChannelMode.SUBSCRIBED_NON_PLAYABLE &&
                liveChannel.mode != LiveChannelMode.NON_SUBSCRIBED
            ) {
                binding.contentLayout.isClickable = false
                binding.detailsLayout.isClickable = true
            } else {
                binding.contentLayout.isClickable = true
                binding.detailsLayout.isClickable = false
            }
        } else {
            binding.contentLayout.isClickable = true
            binding.detailsLayout.isClickable = false
        }
    }

    /**
     * The breadcrumb is changed in place rather than copied, so the caller's object keeps these
     * fields after the click.
     */
    private fun onItemClicked(
        liveProgram: LiveSchedule,
        parentBreadcrumb: Breadcrumb,
        liveScheduleCallback: LiveScheduleCallback,
        itemEPGType: LineUpItemType,
        liveChannel: LiveChannel,
        verticalPosition: () -> Int,
        it: View
    ) {
        PayTvLog.d("liveProgram id is: ${liveProgram.id}")
        parentBreadcrumb.apply {
            title = liveProgram.name
            lineUpItemType = itemEPGType
            provider = liveChannel.callLetter
            // `verticalPosition` is evaluated at click time, not at bind time, so the value
            // reflects where the item sits when it is tapped.
            withPosition(verticalPosition().toInt())
            trackId = liveProgram.trackID
            // The configured time offset is subtracted from the programme's start time before it
            // is formatted.
            withStartTime((liveProgram.startTime - GvpConfigFacade.timeOffset).formatDuration())
            eventType = AnalyticsEventType.BROWSE_EPG_LIVE_DETAIL
            // If `itemList` is null it stays null; otherwise a copy replaces it with the lineup
            // label and the EPG section type.
            itemList = itemList?.copy(
                sectionName = itemEPGType.lineUpLabel(),
                sectionType = SectionItem.SectionType2.EpgType
            )
        }
        liveScheduleCallback.onProgramSelected(liveProgram, parentBreadcrumb)
    }

    private fun updateRecordingIcon(liveProgram: LiveSchedule) {
        // A programme with no `pvrSchedule` falls back to a default-constructed schedule, so the
        // icon call always receives values.
        val pvrRecordingSchedule = liveProgram.pvrSchedule ?: PVRRecordingSchedule()
        binding.imageView.applyRecordingStateIcon(
            pvrStateType = pvrRecordingSchedule.pvrStateType,
            conflicted = pvrRecordingSchedule.conflicted,
            isEntireSeries = pvrRecordingSchedule.isEntireSeries
        )
    }

    private fun updateRecordingIndicator(liveProgram: LiveSchedule) {
        // Visibility is decided by `PVRStateType` on the programme, while the icon itself is
        // chosen from `pvrSchedule.pvrStateType` in `updateRecordingIcon`.
        val pvrRecordingState = liveProgram.PVRStateType
        // The icon is shown for ongoing, scheduled or notified recordings and hidden in every
        // other state. It is hidden explicitly so that a recycled holder does not keep an earlier
        // icon.
        when {
            pvrRecordingState.isOnGoing() ||
                pvrRecordingState.isScheduled() ||
                pvrRecordingState.isNotified() -> {
                updateRecordingIcon(liveProgram)
                binding.imageView.makeVisible()
            }

            else -> binding.imageView.makeGone()
        }
    }

    override fun bind(
        lineUpItemType: LineUpItemType,
        liveSchedule: LiveSchedule,
        liveChannel: LiveChannel,
        liveSchedulePlayableState: PlaybackState,
        getSelectedTimestamp: () -> Long,
        parentBreadcrumb: Breadcrumb,
        epgGridState: BroadcastTiming,
        verticalPosition: () -> Int,
        listener: LiveScheduleCallback
    ) {
        // The cover is set first, and the text, the click wiring and the recording icon follow
        // from the same `liveSchedule`.
        binding.coverLayout.setCover(
            liveSchedule, liveChannel, liveSchedulePlayableState, lineUpItemType, parentBreadcrumb,
            listener
        )
        // The guide's programmes come from the store's lite rows (name, times, flags: no description),
        // so the cell names the programme under its time.
        binding.subtitleText.apply {
            setLiveProgramName(liveSchedule)
            // The programme id is stored as text on the subtitle view's content description.
            contentDescription = liveSchedule.id.toString()
        }
        binding.titleText.setLiveProgramTime(liveSchedule, isTablet, true, false)
        setupClickHandling(
            liveChannel,
            liveSchedule,
            parentBreadcrumb,
            verticalPosition,
            lineUpItemType,
            listener
        )
        updateRecordingIndicator(liveSchedule)
    }

    override fun bindNowProgram(
        nowProgram: LiveSchedule,
        mode: LiveChannelMode,
        epgGridState: BroadcastTiming
    ) {
        // This delegates entirely to the cover layout and leaves the texts and click wiring from
        // the last `bind` as they were.
        binding.coverLayout.getProgramIndex(nowProgram, mode)
    }

    override fun bindPlayable(
        itemEPGType: LineUpItemType,
        liveProgram: LiveSchedule,
        liveChannel: LiveChannel,
        liveSchedulePlayableState: PlaybackState,
        selectedTimestamp: () -> Long,
        breadcrumb: Breadcrumb,
        listener: LiveScheduleCallback
    ) {
        // Only the cover is refreshed; the title, subtitle, clicks and recording icon keep the
        // values from the last `bind`.
        binding.coverLayout.setCover(
            liveProgram, liveChannel, liveSchedulePlayableState, itemEPGType, breadcrumb,
            listener
        )
    }

    /**
     * This is intentionally empty, so timeline updates change nothing in this cell.
     */
    override fun bindTimeline(
        getSelectedTimestamp: () -> Long,
        liveSchedule: LiveSchedule,
        liveChannel: LiveChannel,
        liveSchedulePlayableState: PlaybackState,
        epgGridState: BroadcastTiming
    ) {
    }
}
