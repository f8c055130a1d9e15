/*
 * Lists live channels as channel images in a cover row. Each holder inflates item_channel and sets
 * its image width to the adapter's coverWidth once, when the holder is created. Binding resets the
 * image view and then sets the channel with CENTER scaling. Analytics report the UNKNOWN event
 * type.
 */
package app.livechannel.ui

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import app.analytics2.Breadcrumb
import app.covers.CoverAdapter
import com.melvero.mca.go.common.widgets.images.networkimages.ChannelImageView
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.param.AnalyticsEventType
import com.melvero.mca.go.R

class LiveChannelAdapter(coverWidth: Int, breadcrumb: Breadcrumb) :
    CoverAdapter<LiveChannel>(coverWidth, breadcrumb) {

    /* View management */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelViewHolder =
        ChannelViewHolder(inflateLayout(R.layout.item_channel, parent))

    /**
     * The cast holds because onCreateViewHolder only ever creates ChannelViewHolder. reset runs
     * first because a recycled image view still shows the previous channel.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val channel = mapItem(position)
        (holder as LiveChannelAdapter.ChannelViewHolder).channelView.reset()
        holder.channelView.setChannel(channel, ImageView.ScaleType.CENTER)
    }

    /* View holder */
    inner class ChannelViewHolder(convertView: View) :
        RecyclerView.ViewHolder(convertView) {
        val  channelView: ChannelImageView

        /**
         * Being an inner class lets this init block read the adapter's coverWidth.
         */
        init {
            channelView = convertView.findViewById(R.id.img_channel)
            channelView.width = coverWidth
        }
    }

    override fun getAnalyticsEventType(): AnalyticsEventType
    { return AnalyticsEventType.UNKNOWN }
}
