/*
 * Lists subscriptions as cover tiles with a title and opens a subscription when a tile is tapped.
 * The adapter holds the whole list, and setSubscriptions swaps it and redraws every row. Each
 * holder remembers the subscription it last bound, so its click handler knows which one to open.
 */
package subscriptions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.CoverItemBinding
import com.melvero.mca.go.R
import com.melvero.mca.go.common.widgets.images.networkimages.view.CoverImageView
import com.melvero.mca.gvpclient.model.app.Subscription
import navigation.Analytics

class SubscriptionListAdapter(private var subscriptions: List<Subscription> = ArrayList()) : RecyclerView.Adapter<SubscriptionListAdapter.SubscriptionItemViewHolder2>() {
    override fun getItemCount(): Int {
        return subscriptions.size
    }

    override fun onBindViewHolder(holder: SubscriptionItemViewHolder2, position: Int) {
        holder.bind(subscriptions[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubscriptionItemViewHolder2 {
        val layoutInflater = LayoutInflater.from(parent.context)
        val binding = CoverItemBinding.inflate(layoutInflater, parent, false)
        return SubscriptionItemViewHolder2(binding)
    }

    fun setSubscriptions(subscriptions: List<Subscription>) {
        this.subscriptions = subscriptions
        // No diff is computed, so every visible row is rebound after any change.
        notifyDataSetChanged()
    }

    class SubscriptionItemViewHolder2(private val binding: CoverItemBinding) :
        RecyclerView.ViewHolder(binding.root), View.OnClickListener {
        /**
         * The listener is attached once per holder, not per bind, and reads the subscription field
         * only at click time.
         */
        init {
            itemView.setOnClickListener(this)
        }

        private var subscription: Subscription? = null
        private fun loadCoverImage(subscriptionBean: Subscription, imgCover: CoverImageView) {
            val rowHeight =
                imgCover.context.resources.getDimensionPixelSize(R.dimen.small_cell_img_height)
            // Width is the height times 1.78, roughly 16:9; a 100 px row height gives a 178 px
            // wide image, truncated by toInt.
            imgCover.loadSubscription(
                subscriptionBean,
                (rowHeight * 1.78).toInt(),
                rowHeight
            )
        }

        fun bind(subscription: Subscription) {
            this.subscription = subscription
            binding.label.text = subscription.title
            loadCoverImage(subscription, binding.cover)
        }

        override fun onClick(v: View) {
            // Before any bind the field is null, so a click would navigate with id 0.
            Analytics.navigateToSubscription(subscription?.id ?: 0)
        }
    }
}
