/*
 * Shows subscriptions as cards in a cover list, each with a cover image, the lowest recurring
 * price for the current user type, a title, a short description, a recurrence label and a
 * subscribe button. setItems stores the user type and then appends the page, so every later bind
 * prices items for the most recently passed type. Each bind first clears the card's views and then
 * fills them, so a recycled holder keeps no text from an earlier subscription.
 */
package subscriptions

import analytics.tracking2.PriceFormatter
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.analytics2.Breadcrumb
import app.catalog6.CoverListAdapter
import app.ui.binding.SubscriptionDetailBinding
import com.melvero.mca.gvpclient.model.app.Subscription
import com.melvero.mca.gvpclient.model.interfaces.PriceItem
import com.melvero.mca.gvpclient.model.interfaces.getLowestRecurrencePriceForUserType
import com.melvero.mca.gvpclient.model.type.UserType
import navigation.Analytics
import com.melvero.mca.go.R

class SubscriptionAdapter(context: Context?, breadcrumb: Breadcrumb) :
    CoverListAdapter<Subscription?>(context, breadcrumb) {
    /**
     * Stays UNKNOWN until setItems is first called, so items bound before that are priced for the
     * unknown type.
     */
    private var userType = UserType.UNKNOWN
    override fun createItemHolder(
        viewType: Int,
        layout: LayoutInflater,
        parent: ViewGroup
    ): BaseHolder {
        val binding = SubscriptionDetailBinding.inflate(layout, parent, false)
        return SubscriptionViewHolder(binding)
    }

    override fun bindItem(holder: BaseHolder, position: Int) {
        val subscription: Subscription? = getItemAt(position)
        // A null entry returns before the reset, so the holder keeps whatever it showed last.
        if (subscription == null) return
        // A holder of another type is ignored instead of failing a cast.
        val vh = holder as? SubscriptionViewHolder ?: return
        vh.resetViews(displayMode)
        vh.bind(subscription, userType, displayMode)
    }

    override fun getItemViewTypeFor(position: Int): Int {
        // Every position reports the same view type, so only one holder kind is ever created.
        return 10
    }

    fun setItems(items: List<Subscription?>, userType: UserType, hasMore: Boolean) {
        this.userType = userType
        // Items are appended, not replaced, so calling this once per page grows the list; hasMore
        // goes to the base adapter.
        super.appendItems(items, hasMore)
    }

    class SubscriptionViewHolder(private val binding: SubscriptionDetailBinding) :
        BaseHolder(binding.root) {
        fun resetViews(coverWidth: Int) {
            binding.cover.reset()
            binding.commercialIcon.clear()
            binding.price.text = ""
            binding.name.text = ""
            binding.description.text = ""
            binding.footer.text = ""
        }

        fun bind(subscription: Subscription, userType: UserType, coverWidth: Int) {

            /* Get the lowest priced Pricing model available to the user.*/
            val priceItem: PriceItem? =
                subscription.pricingModels.getLowestRecurrencePriceForUserType(userType)

            //bind the cover
            binding.cover.loadSubscriptionWide(subscription, coverWidth)

            //bind the texts
            binding.price.text = PriceFormatter.formatAmountWithCurrency(priceItem?.price)
            binding.name.text = subscription.title
            binding.description.text = subscription.shortDescription

            //handle commercial icon
            binding.commercialIcon.refresh()

            //handle the footer text based on the pricingModels available
            binding.footer.text = PriceFormatter.getRecurrenceLabel(priceItem)

            //set the onClickListener
            binding.subscriptionButton.run {
                setText(R.string.subscription_subscribe_button)
                setPrimaryButton(true)
                isEnabled = true
                // The click captures this bind's subscription, so rebinding the holder changes the
                // target.
                setOnClickListener { view -> openSubscription(subscription, view) }
            }
        }

        companion object {
            private fun openSubscription(subscription: Subscription, view: View?) {
                Analytics.navigateToSubscription(subscription.id)
            }
        }
    }
}
