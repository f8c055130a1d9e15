/*
 * List form of a channel row: wires the list layout's views into EpgChannelViewHolder through the
 * overridden view properties. Its base class always receives a supplier that returns ON_NOW, so
 * list rows never follow the grid's timing state. Its schedule adapter is a NowProgramItem, built
 * from the breadcrumb, the selected-timestamp supplier and the listener only.
 */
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

internal class EpgListChannelViewHolder(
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
    // These field initializers run before the init block below, in textual order, so setupLayout
    // sees them assigned.
    private val binding: LiveSchedulesListBinding = LiveSchedulesListBinding.bind(itemView)
    private val epgListRecyclerView: EPGListLiveSchedulesRecyclerView = binding.scheduleRecyclerView
    private val linearLayoutVerticalItem: ConstraintLayout = binding.container
    private val channelButtonLayout: ConstraintLayout = binding.header.container
    private val calendarImage: AppCompatImageView = binding.header.iconView
    private val channelEpgListImage: ChannelImageView = binding.header.channelImage
    private val channelNumberText: DecoratorTextView = binding.header.titleView

    // setupLayout is called after the binding fields are set, because the overridden getters
    // return those fields.
    init {
        setupLayout()
    }

    // These getters expose the list binding's views to the base class under the same names the
    // grid row uses.
    override val recyclerView: EPGListLiveSchedulesRecyclerView get() = epgListRecyclerView
    override val heightContainer: ConstraintLayout get() = linearLayoutVerticalItem
    override val itemContainer: ConstraintLayout get() = channelButtonLayout
    override val logoView: AppCompatImageView get() = calendarImage
    override val dialView: DecoratorTextView get() = channelNumberText
    override val channelImage: ChannelImageView get() = channelEpgListImage

    override fun createAdapter(
        breadcrumb: Breadcrumb,
        epgGridState: () -> BroadcastTiming,
        listener: LiveScheduleCallback
    ): EpgListAdapter = NowProgramItem(
        breadcrumb,
        getSelectedTimestamp,
        listener
    )
}
