/*
 * Grid form of a channel row: wires the grid layout's views into EpgChannelViewHolder through the
 * overridden view properties and gives the row a grid schedule adapter. Unlike the list row, it
 * forwards the real getEpgGridState supplier, so the base class and the schedule adapter follow
 * the grid's current broadcast timing.
 */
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

internal class EpgGridChannelViewHolder(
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
     * Each binding field below is assigned before the init block, because Kotlin runs property
     * initializers and init blocks in textual order.
     */
    private val binding: LiveSchedulesGridBinding = LiveSchedulesGridBinding.bind(itemView)
    private val epgGridRecyclerView: EPGGridLiveSchedulesRecyclerView = binding.scheduleRecyclerView
    private val linearLayoutVerticalItem: ConstraintLayout = binding.container
    private val channelButtonLayout: ConstraintLayout = binding.header.container
    private val calendarImage: AppCompatImageView = binding.header.iconView
    private val channelEpgListImage: ChannelImageView = binding.header.channelImage
    private val channelNumberText: DecoratorTextView = binding.header.titleView

    /**
     * setupLayout runs here rather than earlier so the fields the overridden getters return are
     * already assigned when it runs.
     */
    init {
        setupLayout()
    }

    /**
     * These getters expose the grid binding's views to the base class under its common names, so
     * shared base code works on either layout.
     */
    override val recyclerView: EPGGridLiveSchedulesRecyclerView get() = epgGridRecyclerView
    override val heightContainer: ConstraintLayout get() = linearLayoutVerticalItem
    override val itemContainer: ConstraintLayout get() = channelButtonLayout
    override val logoView: AppCompatImageView get() = calendarImage
    override val dialView: DecoratorTextView get() = channelNumberText
    override val channelImage: ChannelImageView get() = channelEpgListImage

    /**
     * Builds the grid schedule adapter from the base class's getEpgGridState and
     * getSelectedTimestamp.
     */
    override fun createAdapter(
        breadcrumb: Breadcrumb,
        epgGridState: () -> BroadcastTiming,
        listener: LiveScheduleCallback
    ) = EpgGridLiveScheduleAdapter(
        breadcrumb,
        getEpgGridState,
        getSelectedTimestamp,
        listener
    )
}
