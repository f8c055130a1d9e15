/*
 * Binds a shelf card whose header shows only when the screen has a live section. showContent
 * reveals the header later without a rebind. bind resets the card, sets the header visibility,
 * attaches the adapter through the wrapped variant and passes on the item listener.
 */
package app.ui.carousel

import app.cards.CardBuilder
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.covers.CoverSectionAdapter
import app.covers.SectionListAdapter
import com.melvero.mca.go.R

class ShelfHolder(
    private val cardView: View,
    private val cardFactory: CardBuilder,
    private val listener: SectionListAdapter.SectionListener
) : RecyclerView.ViewHolder(cardView) {

    private val recyclerView: RecyclerView = cardView.findViewById(R.id.eventRecyclerView)

    fun bind(sectionAdapter: CoverSectionAdapter, hasLiveSection: Boolean) {
        reset()
        if (hasLiveSection) {
            cardFactory.showHeader(cardView)
        } else {
            cardFactory.hideHeader(cardView)
        }
        // Uses the wrapped binding with false, unlike the other section holders, which call
        // bindAdapter.
        cardFactory.bindAdapterWrapped(cardView, sectionAdapter,false)
        sectionAdapter.setItemListener(listener.itemClickListener)
    }

    fun showContent() {
        cardFactory.showHeader(cardView)
    }

    /**
     * Clears the previous adapter and hides the card parts so a recycled card starts empty before
     * bind fills it again.
     */
    fun reset() {
        cardFactory.hideCardParts(cardView)
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.adapter = null
        recyclerView.invalidate()
    }
}
