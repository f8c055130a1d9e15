/*
 * Turns subscription items into clickable cover cells in a RecyclerView, using inherited helpers
 * to inflate the layout and look up the item for a position. Each holder finds its
 * SubscriptionCoverLayout once when it is created. Binding passes the item and coverWidth to that
 * layout and attaches a click listener that opens the item's detail by id through Analytics. The
 * adapter reports BROWSE_DETAIL_UPSELLING_SWIPE as its analytics event type.
 */
package app.livechannel.ui

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.analytics2.Breadcrumb
import app.covers.CoverAdapter
import com.melvero.mca.go.common.widgets.layouts.SubscriptionCoverLayout
import com.melvero.mca.gvpclient.model.interfaces.SubscriptionItem
import com.melvero.mca.gvpclient.model.param.AnalyticsEventType
import navigation.Analytics
import com.melvero.mca.go.R

class SubscriptionCoverAdapter(coverWidth: Int, breadcrumb: Breadcrumb) :
    CoverAdapter<SubscriptionItem>(coverWidth, breadcrumb) {

    override fun getAnalyticsEventType() = AnalyticsEventType.BROWSE_DETAIL_UPSELLING_SWIPE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CoverViewHolder {
        val view = inflateLayout(R.layout.item_subscription_cover, parent)
        return CoverViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The item may be null, and bind accepts that.
        val item = mapItem(position)
        (holder as CoverViewHolder).bind(item)
    }

    inner class CoverViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {

        private val coverLayout: SubscriptionCoverLayout = itemView.findViewById(R.id.cover_layout)

        fun bind(subscription: SubscriptionItem?) {
            coverLayout.bindSubscription(subscription, coverWidth)
            // The listener is set again on every bind, so a recycled holder opens the item it now
            // shows and not the one it showed before.
            coverLayout.setOnClickListener {
                onCoverClick(item = subscription, v = it)
            }
        }

        private fun onCoverClick(item: SubscriptionItem?, v: View) {
            // With a null item the layout is still bound and clickable, but a click does nothing.
            item ?: return
            Analytics.openDetail(item.id)
        }
    }
}
