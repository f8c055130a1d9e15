package app.lineup3

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.analytics2.Breadcrumb
import app.channel3.makeInvisible
import app.channel3.setLineUpIcon
import app.covers.CoverAdapter
import app.playback.events.PlaybackEvents
import com.melvero.mca.go.common.widgets.images.networkimages.ChannelImageView
import com.melvero.mca.gvpclient.model.app.LineUpItem
import com.melvero.mca.gvpclient.model.app.findLineUpItemIndex
import com.melvero.mca.gvpclient.model.app.isGuideTVFakeChannel
import com.melvero.mca.gvpclient.model.param.AnalyticsEventType
import com.melvero.mca.go.R

class LineUpAdapter(
	coverWidth: Int,
	breadcrumb: Breadcrumb,
	private val setCenteredPosition: (pos: Int) -> Unit
) : CoverAdapter<LineUpItem>(coverWidth, breadcrumb) {

	/** Position of the channel that is centered */
	private var centeredPosition: Int = 0

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		holder.itemView.setTag(items[position].liveChannel.id)
		val lineUpItem = mapItem(position)
		val channel = lineUpItem.liveChannel
		val viewHolder = holder as LineUpViewHolder
		// Holders are recycled, so clear the previous item's image and icon before binding this
		// one.
		viewHolder.reset()
		val channelImage = viewHolder.channelImage
		channelImage.reset()

		// GuideTV fake channels belonging to the LineUp show the GuideTV logo
		if (channel.isGuideTVFakeChannel()) {
			// Set GuideTV logo
			val logo = ResourcesCompat.getDrawable(channelImage.resources, R.drawable.icon_guide_tv, null)
			// getDrawable can return null; the image then stays in its reset state.
			if (logo != null) {
				channelImage.setImage(logo)
			}
		} else {
			// Set the channel image
			channelImage.setChannel(channel, ImageView.ScaleType.CENTER)
		}
		// The listener captures the position at bind time and is replaced on every bind.
		channelImage.setOnClickListener { view ->
			onItemClick(position, view)
		}

		// Update type icon
		viewHolder.typeIcon.setLineUpIcon(lineUpItem.lineUpItemType)
	}

	inner class LineUpViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {

		private val container: View

		/** Channel image */
		val channelImage: ChannelImageView

		/** Icon image that indicates the line-up item type */
		val typeIcon: ImageView

		init {
			container = convertView.findViewById(R.id.cover_container)
			channelImage = convertView.findViewById(R.id.channelImage)
			typeIcon = convertView.findViewById(R.id.cover_top_icon)
			// The width is set once, when the holder is created, not on each bind.
			channelImage.setWidth(coverWidth)
		}

		fun reset() {
			channelImage.reset()
			typeIcon.setImageDrawable(null)
			typeIcon.makeInvisible()
		}
	}

	override fun getAnalyticsEventType(): AnalyticsEventType = AnalyticsEventType.UNKNOWN

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LineUpViewHolder {
		// Inflate the layout
		val view = inflateLayout(R.layout.cover_channel, parent)
		// Return the View Holder
		return LineUpViewHolder(view)
	}

	/**
	 * This does not change centeredPosition; only setCenteredPosition(Int) does.
	 */
	private fun onItemClick(position: Int, view: View) {
		// A click on the already-centered channel hides its video. The callback still fires after
		// that.
		if (position == centeredPosition) {
			// Clicking the centered channel hides its video
			PlaybackEvents.sendHideChannel()
		}
		setCenteredPosition.invoke(position)
	}

	/**
	 * Sets the current [centeredPosition]
	 * @param [position] current or desired centered position
	 */
	fun setCenteredPosition(position: Int) {
		centeredPosition = position
	}

	/**
	 * Search for [lineUpItem] within the items of this adapter.
	 * @param [lineUpItem] item to be searched
	 * @return index of [lineUpItem]
	 */
	fun indexOf(lineUpItem: LineUpItem): Int = items.findLineUpItemIndex(lineUpItem)
}
