package app.epg.lineup

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.analytics2.Breadcrumb
import app.live2.LiveChannelCallback
import app.live2.LiveScheduleCallback
import app.live2.ScrollProgressCallback
import app.epg4.BroadcastTiming
import app.ui.binding.LiveSchedulesGridBinding
import com.melvero.mca.go.common.widgets.images.networkimages.ChannelImageView
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import com.melvero.mca.go.epg.widgets.EPGGridLiveSchedulesRecyclerView

/**
 * Grid variant of the channel row. It passes the real grid-state provider to the base class so the
 * schedules follow ON_NOW or other timing.
 */
class EpgGridChannelViewHolder(
    itemView: View,
    channelHeight: Int,
    breadcrumb: Breadcrumb,
    listener: ScrollProgressCallback,
    liveScheduleListener: LiveScheduleCallback,
    liveChannelListener: LiveChannelCallback,
    getSelectedTimestamp: () -> Long,
    getEpgGridState: () -> BroadcastTiming
) : EpgChannelViewHolder(
    itemView,
    channelHeight,
    breadcrumb,
    listener,
    liveScheduleListener,
    liveChannelListener,
    getSelectedTimestamp,
    getEpgGridState
) {
    /**
     * These are declared above init so they are assigned before setupLayout() runs. Kotlin runs
     * property initializers and init blocks in declaration order.
     */
    private val binding: LiveSchedulesGridBinding = LiveSchedulesGridBinding.bind(itemView)
    private val epgGridRecyclerView: EPGGridLiveSchedulesRecyclerView = binding.scheduleRecyclerView
    private val linearLayoutVerticalItem: ConstraintLayout = binding.container
    private val channelButtonLayout: ConstraintLayout = binding.header.buttonChannelEpgList
    private val calendarImage: AppCompatImageView = binding.header.calendarImage
    private val channelImage: ChannelImageView = binding.header.channelEpgListImage
    private val channelNumberText: DecoratorTextView = binding.header.channelNumberText

    init {
        setupLayout()
    }

    override fun getRecyclerView(): EPGGridLiveSchedulesRecyclerView = epgGridRecyclerView
    override fun getHeightContainer(): ConstraintLayout = linearLayoutVerticalItem
    override fun getItemContainer(): ConstraintLayout = channelButtonLayout
    override fun getLogoView(): AppCompatImageView = calendarImage
    override fun getDialView(): DecoratorTextView = channelNumberText
    override fun getChannelImage(): ChannelImageView = channelImage

    /**
     * Builds the grid schedule adapter from the base class's epgGridStateProvider and
     * selectedTimestampProvider.
     */
    override fun createAdapter(
        breadcrumb: Breadcrumb,
        epgGridState: () -> BroadcastTiming,
        listener: LiveScheduleCallback
    ) = EpgGridLiveScheduleAdapter(
        breadcrumb,
        epgGridStateProvider,
        selectedTimestampProvider,
        listener
    )
}
