/*
 * Adapts one channel's horizontal program row: setChannel stores the channel, its lineup type,
 * home-zone status and a row-position lambda, then diffs the programs into the list. Full binds
 * and payload binds share one rule for playback state. It is resolved through
 * PlaybackStateResolver only for NowProgramItem subclasses, or for EpgGridLiveScheduleAdapter when
 * the grid is ON_NOW and the program is on now. refreshFirstItem rebinds the first holder in
 * place, while refreshEpgState, setHomeZoneStatus and refreshAll go through notify calls.
 * setChannel must run before any bind, and onAttachedToRecyclerView before refreshFirstItem,
 * because they set lateinit fields.
 */
package app.epg.lineup

import android.content.Context
import android.os.Bundle

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.analytics2.Breadcrumb
import app.epg4.BroadcastTiming
import app.live2.LiveScheduleCallback
import app.security.getOrNull
import app.util.DeviceUtils
import com.melvero.mca.go.R
import com.melvero.mca.gvpclient.model.app.EPGType
import com.melvero.mca.gvpclient.model.app.LineUpItemType
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.deepCopyLiveSchedules
import com.melvero.mca.gvpclient.model.app.getItemIndexForTimestamp
import com.melvero.mca.gvpclient.model.app.isOnNowProgram
import com.melvero.mca.gvpclient.model.app.log
import com.melvero.mca.gvpclient.model.type.HomeZoneStatus
import beldeza.EpgTimeUtils
import livechannel.playback.PlaybackState
import livechannel.playback.PlaybackStateResolver
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import util.log.PayTvLog

abstract class EpgListAdapter(
    private val breadcrumb: Breadcrumb,
    private val getEpgGridState: () -> BroadcastTiming,
    private val getSelectedTimestamp: () -> Long,
    private val listener: LiveScheduleCallback
) : RecyclerView.Adapter<EpgItemViewHolder>(), KoinComponent {

    private val decorator by inject<PlaybackStateResolver>()
    private var schedules : List<LiveSchedule> = emptyList()
    /**
     * Set only by setChannel; reading these lateinit fields, or channelId and channelName, earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var verticalPosition: () -> Int
    private lateinit var itemEPGType: LineUpItemType
    private lateinit var liveChannel: LiveChannel
    private lateinit var homeZoneStatus: HomeZoneStatus
    /**
     * Set in onAttachedToRecyclerView.
     */
    protected lateinit var recyclerView: RecyclerView
    protected lateinit var layoutManager: LinearLayoutManager

    val channelId: Long get() = liveChannel.id

    val channelName: String get() = liveChannel.name

    abstract fun updateTimestamp(selectedTimestamp : Long)

    /**
     * Returns null when no adapter is set, the position is outside 0 until itemCount, or no holder
     * of that type is laid out there.
     */
    private fun getViewHolderAt(pos: Int): EpgItemViewHolder? {
        val adapter = recyclerView.adapter ?: return null
        if (pos !in 0 until adapter.itemCount) return null
        return recyclerView.findViewHolderForLayoutPosition(pos) as? EpgItemViewHolder
    }

    private fun updatePayload(holder: EpgItemViewHolder, position: Int, payload: Bundle) {
        PayTvLog.d("EpgListAdapter : updatePayload() : payload = $payload")

        // Any other key in the Bundle is ignored here.
        if (payload.containsKey("PAYLOAD_UPDATE_EPG_STATE")) {
            val schedule = schedules[position]
            // The channel id is stamped onto the schedule before the state is resolved, as in the
            // full bind.
            schedule.channelId = channelId
            val playbackState = when {
                this is NowProgramItem ||
                        (this is EpgGridLiveScheduleAdapter &&
                                getEpgGridState() == BroadcastTiming.ON_NOW &&
                                schedule.isOnNowProgram()) -> decorator.resolve(liveChannel, schedule, homeZoneStatus)

                else -> PlaybackState.Unknown
            }
            // Only the timeline is rebound; the rest of the item stays as last bound.
            holder.bindTimeline(
                getSelectedTimestamp = getSelectedTimestamp,
                liveSchedule = schedules[position],
                liveChannel = liveChannel,
                liveSchedulePlayableState = playbackState,
                epgGridState = getEpgGridState() )
        }
    }

    /**
     * On an empty list size - 1 is -1, so no position counts as last.
     */
    protected fun isLastPosition(position: Int): Boolean = position == schedules.size - 1

    override fun onBindViewHolder(holder: EpgItemViewHolder, position: Int) {
        val schedule = schedules[position]
        schedule.channelId = channelId
        PayTvLog.d(schedule.log())
        PayTvLog.d(liveChannel.log())

        // Example: a grid adapter in ON_NOW resolves state only for the program that
        // isOnNowProgram reports; its other programs, and every program when the grid is not
        // ON_NOW, get PlaybackState.Unknown.
        val playbackState = when {
            this is NowProgramItem ||
                    (this is EpgGridLiveScheduleAdapter &&
                            getEpgGridState() == BroadcastTiming.ON_NOW &&
                            schedule.isOnNowProgram()) -> decorator.resolve(liveChannel, schedule, homeZoneStatus)

            else -> PlaybackState.Unknown
        }

        holder.bind(
            lineUpItemType = itemEPGType,
            liveSchedule = schedule,
            liveChannel = liveChannel,
            liveSchedulePlayableState = playbackState,
            getSelectedTimestamp = getSelectedTimestamp,
            parentBreadcrumb = breadcrumb,
            epgGridState = getEpgGridState(),
            verticalPosition = verticalPosition,
            listener = listener)
    }

    /**
     * Partial bind path. Each payload is a [Bundle]; only PAYLOAD_UPDATE_EPG_STATE is handled here,
     * the other payloads are handled by [EpgChannelViewHolder].
     */
    override fun onBindViewHolder(holder: EpgItemViewHolder, position: Int, payloads: MutableList<Any>) {
        // An empty payload list means a full rebind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
            return
        }

        payloads.forEach {
            PayTvLog.d("EpgListAdapter : onBindViewHolder() : it = $it")
            // Every payload must be a Bundle, or the cast throws ClassCastException.
            updatePayload(holder, position, it as Bundle)
        }
    }

    fun setSchedules(newSchedules : List<LiveSchedule>) {
        val list = newSchedules.deepCopyLiveSchedules()
        val diffCallback = ScheduleDiffCallback(oldSchedules = schedules, newSchedules = list)
        // The diff compares the current list with the new one, so it must be computed before
        // schedules is replaced.
        val diffResult = DiffUtil.calculateDiff(diffCallback)
        // Swapped before dispatching, so binds triggered by the dispatched updates read the new
        // list.
        schedules = list
        diffResult.dispatchUpdatesTo(this)
    }

    fun refreshEpgState() {
        val count = schedules.size
        // Only the key matters; the empty value is never read. Each item gets a timeline rebind
        // through updatePayload.
        notifyItemRangeChanged(0, count, Bundle().apply { putString("PAYLOAD_UPDATE_EPG_STATE", "") })
        updateTimestamp(getSelectedTimestamp())
    }

    fun setHomeZoneStatus(homeZoneStatus : HomeZoneStatus) {
        this.homeZoneStatus = homeZoneStatus
        // Full rebind, since the home-zone status feeds the playback state of every item.
        notifyDataSetChanged()
    }

    fun refreshFirstItem() {
        PayTvLog.d("EpgListAdapter : refreshFirstItem()")
        // Returns on an empty list, so schedules[0] below is present.
        if (itemCount <= 0) return
        val schedule = getScheduleAt(0) ?: return
        schedules[0].channelId = channelId
        val playbackState = when {
            this is NowProgramItem ||
                    (this is EpgGridLiveScheduleAdapter &&
                            getEpgGridState() == BroadcastTiming.ON_NOW &&
                            schedules[0].isOnNowProgram()) -> decorator.resolve(liveChannel, schedules[0], homeZoneStatus)
            else -> PlaybackState.Unknown
        }
        // Updates the holder already laid out at position 0 instead of notifying; nothing happens
        // if no such holder is attached.
        getViewHolderAt(0)?.bindPlayable(
            itemEPGType = itemEPGType,
            liveProgram = schedules[0],
            liveChannel = liveChannel,
            liveSchedulePlayableState = playbackState,
            selectedTimestamp = getSelectedTimestamp,
            breadcrumb = breadcrumb,
            listener = listener)

        getViewHolderAt(0)?.bindNowProgram(schedule, liveChannel.mode, getEpgGridState())
    }

    fun refreshAll() = notifyDataSetChanged()

    fun setChannel(itemEPGType: LineUpItemType, liveChannel: LiveChannel,
                   homeZoneStatus: HomeZoneStatus, verticalPosition: () -> Int) {
        this@EpgListAdapter.itemEPGType = itemEPGType
        this@EpgListAdapter.liveChannel = liveChannel
        this@EpgListAdapter.homeZoneStatus = homeZoneStatus
        this@EpgListAdapter.verticalPosition = verticalPosition
        // The stored verticalPosition lambda goes to every item bind, so it is evaluated when each
        // item is bound.
        setSchedules(liveChannel.programs)
    }

    override fun getItemCount(): Int = schedules.size

    /**
     * The id is the schedule's own id; -1 is returned only for an empty list.
     */
    override fun getItemId(position: Int): Long = if (schedules.isNotEmpty()) schedules[position].id  else -1L

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
        // The cast needs a LinearLayoutManager, which EpgChannelViewHolder.setupList installs
        // before it sets the adapter.
        this.layoutManager = recyclerView.layoutManager as LinearLayoutManager
    }

    fun getScheduleAt(position: Int): LiveSchedule? = schedules.getOrNull(position)

    fun findItemIndex(selectedTimestamp: Long): Int = schedules.getItemIndexForTimestamp(selectedTimestamp)

    /**
     * Initialized on first use; get<Context>() below needs Koin started by then, and the widths
     * are fixed once computed.
     */
    companion object : KoinComponent {
        const val DEFAULT_MARGIN = 8

        val IS_TABLET: Boolean = DeviceUtils.isTablet()
        // 100% on Phone, 85% on Tablet
        private val WIDTH_RATIO = if (IS_TABLET) 0.85f else 1.0f
        val ITEM_BASE_WIDTH = EpgTimeUtils.visibleItemCount(EPGType.LIST)
        // Truncated to Int, e.g. a base of 100 gives 178.
        val ITEM_WIDTH = (ITEM_BASE_WIDTH * 1.78).toInt()


        private val LOGO_WIDTH = get<Context>().resources.getDimensionPixelSize(R.dimen.lineup_item_logo_width)
        // Example: screen 1080, logo 200, base 100 gives 780.
        private val AVAILABLE_WIDTH = DeviceUtils.getScreenWidth(get<Context>()) - LOGO_WIDTH - ITEM_BASE_WIDTH

        // With 780 available, this is 663 on a tablet and 780 on a phone.
        val FIRST_WIDTH = (AVAILABLE_WIDTH * WIDTH_RATIO).toInt()


        // Continuing the example, 663 - 178 = 485 on a tablet.
        val FIRST_OFFSET = FIRST_WIDTH - ITEM_WIDTH
        // The rest of the available width: 117 on a tablet in the example, 0 on a phone.
        val SECOND_WIDTH = AVAILABLE_WIDTH - FIRST_WIDTH
    }
}
