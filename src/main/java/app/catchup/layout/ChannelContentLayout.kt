/*
 * An adapter for the catch-up grid that binds each QuadezoChannel to a channel cover view. A tap
 * passes the channel to Analytics.openChannelDetails with a tracker built from its pid and
 * position.
 */
package app.catchup.layout

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import app.analytics2.Breadcrumb
import app.catalog6.CoverListAdapter
import com.melvero.mca.go.common.widgets.layouts.ChannelCoverLayout
import com.melvero.mca.gvpclient.model.analytics.AnalyticsContentType
import com.melvero.mca.gvpclient.model.app.toChannel
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel
import navigation.Analytics

/**
 * The catch-up grid's channel covers; a tapped cover opens its channel.
 */
class ChannelContentLayout(context: Context, breadcrumb: Breadcrumb) :
    CoverListAdapter<QuadezoChannel>(context, breadcrumb) {

    /**
     * Every position has the same view type, so every holder is a ChannelHolder, which the cast in
     * bindItem relies on.
     */
    override fun getItemViewTypeFor(position: Int): Int = 2

    override fun createItemHolder(viewType: Int, inflater: LayoutInflater, viewGroup: ViewGroup): BaseHolder =
        ChannelHolder(ChannelCoverLayout(viewGroup.context))

    override fun bindItem(viewHolder: BaseHolder, position: Int) {
        // A position with no item binds nothing.
        val channel = getItemAt(position) ?: return
        val coverLayout = (viewHolder as ChannelHolder).coverLayout
        coverLayout.bindChannel(channel.toChannel(), displayMode)
        // The listener is set on every bind, so it captures the channel and position now shown.
        coverLayout.setOnClickListener {
            Analytics.openChannelDetails(
                channel,
                false,
                createTrackerFor(channel.pid, position, AnalyticsContentType.UNKNOWN)
            )
        }
    }

    class ChannelHolder(val coverLayout: ChannelCoverLayout) : BaseHolder(coverLayout)
}
