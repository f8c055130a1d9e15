/*
 * Binds a section card whose header either opens the live guide or opens the section. bind resets
 * the card and sets the live link state. It then may replace the header click with the section
 * listener, and last it attaches the nested adapter and hands it the item listener.
 * setLiveMoreInfoVisible can also be called alone to switch the live link without a full bind.
 */
package app.ui.carousel

import app.cards.CardBuilder
import analytics.browse.AnalyticsTracker
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.melvero.mca.gvpclient.model.app.CategorySection
import com.melvero.mca.gvpclient.model.param.AnalyticsEventType
import navigation.HomeEpgNavigator
import app.covers.CoverSectionAdapter
import app.covers.SectionListAdapter
import com.melvero.mca.go.R

class SectionWithLiveHolder(
    private val cardView: View,
    private val cardFactory: CardBuilder,
    private val listener: SectionListAdapter.SectionListener
) : RecyclerView.ViewHolder(cardView) {

    private val recyclerView: RecyclerView = cardView.findViewById(R.id.eventRecyclerView)

    /**
     * reset runs first because it hides the card parts, and the header click and focus set
     * afterwards must not be undone by it.
     */
    fun bind(section: CategorySection, sectionAdapter: CoverSectionAdapter, showLiveMoreInfoLink: Boolean) {
        reset()
        setLiveMoreInfoVisible(showLiveMoreInfoLink)
        // With the live link on, the header opens the guide, as setLiveEnabled sets it without a
        // rebind.
        if (section.isMoreContentsEnabled && !showLiveMoreInfoLink) {
            cardFactory.setClickListener(cardView) {
                listener.sectionClickListener.invoke(section)
            }
            cardFactory.setFocusState(cardView, true)
        }

        cardFactory.bindAdapter(cardView, sectionAdapter)
        sectionAdapter.setItemListener(listener.itemClickListener)
    }


    /**
     * When enabled is false the header click is cleared and focus turned off. When true, a click
     * sends the guide-access analytics event and then navigates to the guide.
     */
    fun setLiveMoreInfoVisible(enabled: Boolean) {
        val liveInfoListener = View.OnClickListener {
            AnalyticsTracker.sendSimpleEvent(AnalyticsEventType.BROWSE_HOME_EPG_ACCESS)
            HomeEpgNavigator.navigate()
        }
        cardFactory.setClickListener(cardView, if (enabled) liveInfoListener else null)
        cardFactory.setFocusState(cardView, enabled)
    }

    /**
     * Removes the old adapter so a recycled holder does not show the previous section's items
     * before the new adapter is bound.
     */
    fun reset() {
        cardFactory.hideCardParts(cardView)
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.adapter = null
        recyclerView.invalidate()
    }
}
