package app.epg.lineup

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.analytics2.Breadcrumb
import app.epg4.BroadcastTiming
import app.live2.LiveChannelCallback
import app.live2.LiveScheduleCallback
import app.live2.ScrollProgressCallback
import app.ui.binding.LiveSchedulesListBinding
import com.melvero.mca.go.common.widgets.images.networkimages.ChannelImageView
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import com.melvero.mca.go.epg.widgets.EPGListLiveSchedulesRecyclerView

/**
 * List variant of the channel row. The grid state is fixed to ON_NOW because the list has no other
 * timing mode.
 */
class EpgListChannelViewHolder(
    itemView: View,
    channelHeight: Int,
    breadcrumb: Breadcrumb,
    listener: ScrollProgressCallback,
    liveScheduleListener: LiveScheduleCallback,
    liveChannelListener: LiveChannelCallback,
    getSelectedTimestamp: () -> Long
) : EpgChannelViewHolder(
    itemView,
    channelHeight,
    breadcrumb,
    listener,
    liveScheduleListener,
    liveChannelListener,
    getSelectedTimestamp,
    { BroadcastTiming.ON_NOW }
) {
    // These are declared above init so they are assigned before setupLayout() runs, since Kotlin
    // initializes in declaration order.
    private val binding: LiveSchedulesListBinding = LiveSchedulesListBinding.bind(itemView)
    private val epgListRecyclerView: EPGListLiveSchedulesRecyclerView = binding.scheduleRecyclerView
    private val linearLayoutVerticalItem: ConstraintLayout = binding.container
    private val channelButtonLayout: ConstraintLayout = binding.header.buttonChannelEpgList
    private val calendarImage: AppCompatImageView = binding.header.calendarImage
    private val channelImage: ChannelImageView = binding.header.channelEpgListImage
    private val channelNumberText: DecoratorTextView = binding.header.channelNumberText

    init {
        setupLayout()
    }

    override fun getRecyclerView(): EPGListLiveSchedulesRecyclerView = epgListRecyclerView
    override fun getHeightContainer(): ConstraintLayout = linearLayoutVerticalItem
    override fun getItemContainer(): ConstraintLayout = channelButtonLayout
    override fun getLogoView(): AppCompatImageView = calendarImage
    override fun getDialView(): DecoratorTextView = channelNumberText
    override fun getChannelImage(): ChannelImageView = channelImage

    // The list row uses NowProgramItem, which receives no grid-state provider. The epgGridState
    // argument is not passed on.
    override fun createAdapter(
        breadcrumb: Breadcrumb,
        epgGridState: () -> BroadcastTiming,
        listener: LiveScheduleCallback
    ): EpgListAdapter = NowProgramItem(
        breadcrumb,
        selectedTimestampProvider,
        listener
    )
}
