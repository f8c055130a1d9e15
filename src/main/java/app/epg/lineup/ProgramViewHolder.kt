/*
 * Binds one program cell in an EPG row. It sets the title and time text, the selection highlight
 * and the cell width. The currently airing program in the ON_NOW grid gets a fixed wide cell,
 * while other cells are sized from the program's duration. bind first installs the click and touch
 * handling, then calls bindTimeline. The touch listener tells a tap from a swipe by horizontal
 * travel. A tap either selects a playable channel directly or fills the breadcrumb and opens
 * program details.
 */
package app.epg.lineup

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.analytics2.Breadcrumb
import app.analytics2.SectionItem
import app.analytics5.formatDuration
import app.analytics5.lineUpLabel
import app.channel3.makeGone
import app.channel3.makeVisible
import app.channel3.setLiveProgramName
import app.channel3.setLiveProgramTime
import app.channel3.setVisibleOrGone
import app.config2.GvpConfigFacade
import app.epg4.BroadcastTiming
import app.live2.LiveScheduleCallback
import app.ui.binding.ProgressCardBinding
import app.util.DeviceUtils
import com.melvero.mca.go.R
import com.melvero.mca.gvpclient.model.LiveChannelMode
import com.melvero.mca.gvpclient.model.app.LineUpItemType
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.log
import com.melvero.mca.gvpclient.model.app.isEmpty
import com.melvero.mca.gvpclient.model.app.isOnNowProgram
import com.melvero.mca.gvpclient.model.param.AnalyticsEventType
import beldeza.EpgTimeUtils.secondsToPx
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import livechannel.playback.PlaybackState
import org.koin.core.component.KoinComponent
import org.koin.core.context.GlobalContext
import util.log.PayTvLog

class ProgramViewHolder(itemView: View) : EpgItemViewHolder(itemView),
    KoinComponent {

    companion object {
        const val ITEM_SPACING = 8

        /**
         * A currently airing program on a SUBSCRIBED_PLAYABLE channel shows its thumbnail only in
         * one of these states.
         */
        private val playableStates =
            listOf(
                PlaybackState.Playable,
                PlaybackState.PlayingInCC
            )

        /**
         * Computed once, from the global Context, on first use and shared by all holders: two
         * thirds of the screen width, so 1080 px gives 720 px.
         */
        private val maxWidth by lazy {
            ((DeviceUtils.getScreenWidth(GlobalContext.get().get<Context>())) / 1.5).toInt()
        }
    }

    private val binding = ProgressCardBinding.bind(itemView)

    @SuppressLint("ClickableViewAccessibility")
    private fun setupTouchListener(
        liveProgram: LiveSchedule,
        liveChannel: LiveChannel,
        parentBreadcrumb: Breadcrumb,
        position: () -> Int,
        epgGridState: () -> BroadcastTiming,
        lineUpItemType: LineUpItemType,
        liveScheduleListener: LiveScheduleCallback

    ) {
        // Ref boxes let the listener lambda keep the ACTION_DOWN x until the matching ACTION_UP
        // arrives.
        val downX = Ref.FloatRef()
        val upX = Ref.FloatRef()
        binding.root.setOnTouchListener { view, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> downX.element = event.x
                MotionEvent.ACTION_UP -> {
                    upX.element = event.x
                    // Travel of at most 15 px counts as a tap, and more is ignored as a swipe; for
                    // example, down at 100 and up at 112 travels 12 px, so it is a tap.
                    if (abs(downX.element - upX.element) <= 15f) {
                        //swipe check
                        if (epgGridState() == BroadcastTiming.FUTURE && liveProgram.isOnNowProgram()) when (liveChannel.mode) {
                            LiveChannelMode.SUBSCRIBED_NON_PLAYABLE -> {
                            }
                            LiveChannelMode.NON_SUBSCRIBED -> {
                            }
                            else -> {
                                liveScheduleListener.onItemSelected(
                                    lineUpItemType,
                                    liveChannel,
                                    liveProgram,
                                    parentBreadcrumb
                                )
                                return@setOnTouchListener true
                            }
                        }
                        // The breadcrumb object passed in is changed in place, so these values
                        // remain on it after this call.
                        PayTvLog.d { "clicked program: ${liveProgram.id}"}
                        parentBreadcrumb.title = liveProgram.name
                        parentBreadcrumb.provider = liveChannel.callLetter
                        parentBreadcrumb.lineUpItemType = lineUpItemType
                        parentBreadcrumb.trackId = liveProgram.trackID
                        parentBreadcrumb.withPosition(position().toInt())
                        // The start time minus the current time, formatted as a duration.
                        parentBreadcrumb.withStartTime((liveProgram.startTime - GvpConfigFacade.currentTime()).formatDuration())
                        parentBreadcrumb.eventType = AnalyticsEventType.BROWSE_EPG_LIVE_DETAIL
                        parentBreadcrumb.itemList =
                            parentBreadcrumb.itemList?.copy(
                                sectionName =
                                    lineUpItemType.lineUpLabel(
                                ), sectionType = SectionItem.SectionType2.EpgType
                            )
                        liveScheduleListener.onProgramSelected(liveProgram, parentBreadcrumb)
                    }
                }
            }
            // Every event is consumed, so the root view's own click handling never runs.
            true
        }
    }

    private fun setupClickListeners(
        liveProgram: LiveSchedule,
        liveChannel: LiveChannel,
        position: () -> Int,
        parentBreadcrumb: Breadcrumb,
        lineUpItemType: LineUpItemType,
        epgGridState: () -> BroadcastTiming,
        listener: LiveScheduleCallback
    ) {
        binding.apply {
            // The thumbnail bypasses the tap check and always selects the item directly.
            programThumbnailCatchUp.setOnClickListener { view ->
                onItemClick(
                    listener, lineUpItemType, liveChannel, liveProgram, parentBreadcrumb, view
                )
            }
            setupTouchListener(
                liveProgram = liveProgram,
                liveChannel = liveChannel,
                parentBreadcrumb = parentBreadcrumb,
                position = position,
                epgGridState = epgGridState,
                lineUpItemType = lineUpItemType,
                liveScheduleListener = listener
            )

        }
    }

    private fun onItemClick(
        listener: LiveScheduleCallback, lineUpItemType: LineUpItemType,
        liveChannel: LiveChannel,
        liveProgram: LiveSchedule,
        parentBreadcrumb: Breadcrumb,
        v: View?
    ) {
        listener.onItemSelected(lineUpItemType, liveChannel, liveProgram, parentBreadcrumb)

    }

    override fun bindNowProgram(
        nowProgram: LiveSchedule,
        mode: LiveChannelMode,
        epgGridState: BroadcastTiming
    ) {
        // Only the first cell of the ON_NOW grid refreshes its progress.
        if (absoluteAdapterPosition == 0 && epgGridState == BroadcastTiming.ON_NOW) {
            with(binding) {
                programProgressBarCatchUp.showLiveProgress(nowProgram)
            }
        }
    }

    override fun bindPlayable(
        itemEPGType: LineUpItemType, liveProgram: LiveSchedule,
        liveChannel: LiveChannel,
        liveSchedulePlayableState: PlaybackState,
        selectedTimestamp: () -> Long,
        breadcrumb: Breadcrumb,
        listener: LiveScheduleCallback
    ) {
    }

    override fun bindTimeline(
        getSelectedTimestamp: () -> Long,
        liveSchedule: LiveSchedule,
        liveChannel: LiveChannel,
        liveSchedulePlayableState: PlaybackState,
        epgGridState: BroadcastTiming
    ) {
        PayTvLog.d { "${liveChannel.log()}/${liveSchedule.log()}/$epgGridState" }
        with(binding) {
            textViewProgram.apply {
                setLiveProgramName(liveSchedule, R.string.epg_no_program_info)
                makeVisible()
            }
            textViewEpisode.apply {
                setLiveProgramTime(liveSchedule, false, true, false)
                setVisibleOrGone((liveSchedule.isEmpty()).not())
            }
            // Width and margin are changed on the existing params and assigned back at the end.
            val lp = root.layoutParams as RecyclerView.LayoutParams
            lp.marginStart = 0
            // The highlight is applied before the width branch, so it covers both current and
            // other programs.
            highlightCurrent(selectedTimestamp = getSelectedTimestamp(), liveSchedule = liveSchedule)
            if (epgGridState == BroadcastTiming.ON_NOW && liveSchedule.isOnNowProgram()) {
                programProgressBarCatchUp.showLiveProgress(liveSchedule)
                lp.width = maxWidth
                // An empty entry may wrap onto two lines, while a real title stays on a single
                // line.
                textViewProgram.maxLines =
                    if (liveSchedule.isEmpty()) 2 else 1
                textViewProgram.isSingleLine =
                    (liveSchedule.isEmpty()).not()
                if (liveChannel.mode == LiveChannelMode.SUBSCRIBED_PLAYABLE) {
                    if (playableStates.contains(liveSchedulePlayableState)) {
                        programThumbnailCatchUp.makeVisible()
                    } else {
                        programThumbnailCatchUp.makeGone()
                    }
                } else programThumbnailCatchUp.makeGone()
            } else {
                // Outside ON_NOW, the width comes from the duration minus 60 seconds; a 30-minute
                // program gives 1740 seconds converted to pixels. An empty entry with no times
                // fills the parent.
                lp.width = if (epgGridState == BroadcastTiming.ON_NOW) {
                    maxWidth
                } else {
                    if (liveSchedule.isEmpty() && liveSchedule.startTime <= 0 && liveSchedule.endTime <= 0) {
                        ViewGroup.LayoutParams.MATCH_PARENT
                    } else secondsToPx(((liveSchedule.endTime - liveSchedule.startTime) - 60))
                }
                textViewProgram.maxLines = 1
                programProgressBarCatchUp.makeGone()
                programThumbnailCatchUp.makeGone()
                // MATCH_PARENT is a negative constant, so it is excluded before the comparison
                // with the 55dp threshold; narrower cells hide both texts.
                if (lp.width != ViewGroup.LayoutParams.MATCH_PARENT && lp.width < root.resources.getDimension(R.dimen.dimen_55dp)) {
                    textViewProgram.makeGone()
                    textViewEpisode.makeGone()
                }
                if (lp.width > root.resources.getDimension(R.dimen.dimen_55dp) && lp.width < root.resources.getDimension(
                        R.dimen.dimen_50dp
                    ) && textViewEpisode.text.length > 5
                ) {
                    textViewEpisode.text = textViewEpisode.text.subSequence(0, 5)
                }
            }
            // Reassigning the params makes the view lay out again with the new width.
            root.layoutParams = lp


        }
    }

    override fun bind(
        lineUpItemType: LineUpItemType, liveSchedule: LiveSchedule,
        liveChannel: LiveChannel,
        liveSchedulePlayableState: PlaybackState,
        getSelectedTimestamp: () -> Long,
        parentBreadcrumb: Breadcrumb,
        epgGridState: BroadcastTiming,
        verticalPosition: () -> Int,
        listener: LiveScheduleCallback
    ) {


        PayTvLog.d { "clicky ${liveChannel.pid}/ $epgGridState" }

        setupClickListeners(
            liveSchedule,
            liveChannel,
            verticalPosition,
            parentBreadcrumb,
            lineUpItemType,
            epgGridState = { passGridState(epgGridState) },
            listener = listener
        )

        // Listeners are installed first, then the visible content is bound.
        bindTimeline(getSelectedTimestamp, liveSchedule, liveChannel, liveSchedulePlayableState, epgGridState)
    }

    private fun passGridState(epgGridState: BroadcastTiming): BroadcastTiming {
        return epgGridState
    }

    /**
     * Highlights the cell when the selected time falls in the half-open range from start to end.
     * For a 10:00–10:30 program, 10:30 itself belongs to the next program.
     */
    fun highlightCurrent(
        selectedTimestamp: Long,
        liveSchedule: LiveSchedule
    ) {
        with(binding) {
            root.setBackgroundColor(
                ContextCompat.getColor(
                    this.root.context,
                    if (selectedTimestamp < liveSchedule.endTime && liveSchedule.startTime <= selectedTimestamp) {
                        R.color.item_selected_bg
                    } else {
                        R.color.item_default_bg
                    }
                )
            )

        }
    }
}
