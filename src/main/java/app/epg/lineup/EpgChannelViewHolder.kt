/*
 * Binds one lineup row: a channel header (image, dial, paired-catalog logo, click target) and a
 * horizontal list of the channel's programs, driven by an EpgListAdapter that a subclass supplies.
 * setupLayout must run first, because it installs the layout manager and adapter that bind and
 * bindPayload later read back through epgAdapter. Without it, bind only logs and bindPayload does
 * nothing. bind pushes the full channel context into the adapter, while bindPayload applies
 * partial updates keyed by Bundle entries. Selected time and grid state arrive as lambdas, so each
 * read sees the caller's current value.
 */
package app.epg.lineup

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.analytics2.Breadcrumb
import app.channel.store.ChannelCatalogManager
import app.channel3.makeGone
import app.channel3.makeVisible
import app.epg4.BroadcastTiming
import app.live2.LiveChannelCallback
import app.live2.LiveScheduleCallback
import app.live2.ScrollProgressCallback
import app.security.formatWithLeadingZeros
import com.melvero.mca.go.common.widgets.images.networkimages.ChannelImageView
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import com.melvero.mca.go.epg.widgets.ListenerRecyclerView
import com.melvero.mca.gvpclient.model.app.LineUpItemType
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.logWithDial
import com.melvero.mca.gvpclient.model.type.HomeZoneStatus
import epg.LiveChannelItemEpg
import epg.describe
import app.catalog5.parseIdFromPid
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import util.log.PayTvLog

/**
 * Base EPG channel row holder. Subclasses provide the schedule adapter via [createAdapter]
 * and their own layout references; this base binds the channel header (logo, dial, image,
 * click) and feeds the channel's programs to the [EpgListAdapter].
 */
internal abstract class EpgChannelViewHolder(
    itemView: View,
    private val channelHeight: Int,
    private val breadcrumb: Breadcrumb,
    private val onChannelRecyclerViewListener: ScrollProgressCallback,
    private val liveScheduleListener: LiveScheduleCallback,
    private val liveChannelListener: LiveChannelCallback,
    protected val getSelectedTimestamp: () -> Long,
    protected val getEpgGridState: () -> BroadcastTiming,
) : RecyclerView.ViewHolder(itemView), KoinComponent {

    /**
     * Resolved lazily from Koin on first access, which happens in updateLogoVisibility.
     */
    private val helper by inject<ChannelCatalogManager>()

    // View refs provided by subclasses' own layouts.
    protected abstract val itemContainer: ConstraintLayout
    protected abstract val heightContainer: ConstraintLayout
    protected abstract val channelImage: ChannelImageView
    protected abstract val logoView: AppCompatImageView
    protected abstract val dialView: DecoratorTextView
    protected abstract val recyclerView: ListenerRecyclerView

    /**
     * The returned adapter is stored only on recyclerView and later read back by cast, so it is
     * the adapter that bind and bindPayload work on.
     */
    protected abstract fun createAdapter(
        breadcrumb: Breadcrumb,
        epgGridState: () -> BroadcastTiming,
        listener: LiveScheduleCallback,
    ): EpgListAdapter

    /**
     * All three steps use channelHeight, so the header cell ends up as wide as the row is tall.
     */
    fun setupLayout() {
        applyChannelWidth()
        setupList()
        heightContainer.layoutParams.height = channelHeight
    }

    private fun applyChannelWidth() {
        itemContainer.layoutParams.width = channelHeight
        // Example: a channelHeight of 120 with matchConstraintPercentWidth 0.5 gives an image
        // width of 60; the layout params must be ConstraintLayout.LayoutParams or the cast throws.
        channelImage.width = (channelHeight * (channelImage.layoutParams as ConstraintLayout.LayoutParams).matchConstraintPercentWidth).toInt()
    }

    private fun bindChannel(channel: LiveChannel, itemType: LineUpItemType, listener: LiveChannelCallback) {
        channelImage.setChannel(channel, ImageView.ScaleType.CENTER)
        channelImage.contentDescription = channel.id.toString()
        // The listener captures this bind's channel and item type, so a rebind replaces it with
        // the new row's values.
        itemContainer.setOnClickListener { listener.onChannelSelected(channel, itemType) }
    }

    private fun bindDial(channel: LiveChannel) {
        dialView.makeVisible()
        // Re-run by the PAYLOAD_CHANNEL_DIAL update as well; 3 is passed as the formatting width.
        dialView.text = channel.dial.formatWithLeadingZeros(3)
    }

    private fun setupList() {
        // Set before the adapter so that EpgListAdapter.onAttachedToRecyclerView finds a
        // LinearLayoutManager when it casts the layout manager.
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.listener = onChannelRecyclerViewListener
        recyclerView.adapter = createAdapter(breadcrumb, getEpgGridState, liveScheduleListener)
    }

    private fun updateLogoVisibility(channel: LiveChannel) {
        val providerId = parseIdFromPid(channel.providerChannel)
        val lxdId = parseIdFromPid(channel.lxdChannel)

        // A parseIdFromPid result of -1L counts as no id.
        val hasValidReference = providerId != -1L || lxdId != -1L

        // The catalog is only queried when at least one id is valid, and the second only if the first is missing.
        val isPaired = hasValidReference && (helper.hasChannel(providerId) || helper.hasChannel(lxdId))

        if (isPaired) {
            logoView.makeVisible()
        } else {
            logoView.makeGone()
        }
    }

    /**
     * Binds the channel header and hands the channel's programs to the schedule adapter,
     * then refreshes the first item and the selected timestamp.
     */
    fun bind(itemEPGLiveChannel: LiveChannelItemEpg, homeZoneStatus: HomeZoneStatus, itemPosition: Int) {
        val channel = itemEPGLiveChannel.liveChannel
        PayTvLog.d("EpgChannelViewHolder : bind2() : channel = ${channel.logWithDial()}")

        bindChannel(channel, itemEPGLiveChannel.itemType, liveChannelListener)
        bindDial(channel)
        updateLogoVisibility(channel)

        // Null here means setupLayout has not run for this holder.
        val adapter = epgAdapter
        if (adapter != null) {
            // The lambda returns the channel's index within its section from the holder's current
            // adapter position, which follows row inserts, removals and moves made after this bind.
            adapter.setChannel(itemEPGLiveChannel.itemType, channel, homeZoneStatus) {
                // Example: at adapter position 5 with the section header at 2, the index is 5 - 2
                // - 1 = 2; while the position is negative, the itemPosition passed to bind is used
                // instead. The cast assumes the outer adapter is an EpgChannelAdapter.
                bindingAdapterPosition.let { if (it < 0) itemPosition else it - (bindingAdapter as EpgChannelAdapter).getHeaderPositionForItem(it) - 1 }
            }
            // setChannel has already diffed the programs in; these calls then update the first
            // program and apply the current selected time.
            adapter.refreshFirstItem()
            adapter.updateTimestamp(getSelectedTimestamp())
        } else {
            PayTvLog.d("EpgChannelViewHolder : bind2() : no adapter : channel = ${channel.logWithDial()}")
        }
    }

    fun bindPayload(itemEPGLiveChannel: LiveChannelItemEpg, payload: Bundle) {
        PayTvLog.d("EpgChannelViewHolder : bindPayload() : item = ${itemEPGLiveChannel.describe()} : payload = $payload")

        // Each key is checked on its own, so one Bundle can carry several updates, applied in the
        // order written here.
        if (payload.containsKey("PAYLOAD_UPDATE_PROGRAMS")) {
            epgAdapter?.let {
                it.setSchedules(itemEPGLiveChannel.liveChannel.programs)
                it.refreshFirstItem()
                it.updateTimestamp(getSelectedTimestamp())
            }
        }

        if (payload.containsKey("PAYLOAD_CHANNEL_DIAL")) {
            bindDial(itemEPGLiveChannel.liveChannel)
        }

        if (payload.containsKey("PAYLOAD_UPDATE_TIMESTAMP")) {
            val action = payload.getLong("PAYLOAD_UPDATE_TIMESTAMP", getSelectedTimestamp())
            // A stored -1, like a missing value, means the current selected timestamp; any other
            // value, e.g. 1000, is used as given.
            val timestamp = if (action == -1L) getSelectedTimestamp() else action
            epgAdapter?.updateTimestamp(timestamp)
        }

        if (payload.containsKey("PAYLOAD_UPDATE_TIME_TICK")) {
            epgAdapter?.refreshFirstItem()
        }

        if (payload.containsKey("PAYLOAD_UPDATE_EPG_STATE")) {
            epgAdapter?.refreshEpgState()
        }

        if (payload.containsKey("PAYLOAD_UPDATE_HOME_ZONE")) {
            // The string must be the exact name of a HomeZoneStatus constant, or valueOf throws
            // IllegalArgumentException; "AT_HOME" is used only when the key maps to null.
            val status = payload.getString("PAYLOAD_UPDATE_HOME_ZONE", "AT_HOME")
            epgAdapter?.setHomeZoneStatus(HomeZoneStatus.valueOf(status!!))
        }

        if (payload.containsKey("PAYLOAD_SEND2TV")) {
            epgAdapter?.refreshAll()
        }
    }

    /**
     * The nullable cast yields null while no adapter is set, but throws if the adapter is some
     * other type.
     */
    private val epgAdapter: EpgListAdapter?
        get() = recyclerView.adapter as EpgListAdapter?
}
