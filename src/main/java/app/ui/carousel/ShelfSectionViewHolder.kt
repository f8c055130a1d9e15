/*
 * Binds a titled shelf of covers. bind resets the card, then sets the header title, title state
 * and storage info from the section. The header opens the section only when more contents are
 * enabled. Last it attaches the section's adapter and passes on the item listener.
 */
package app.ui.carousel

import app.cards.CardBuilder
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.melvero.mca.gvpclient.model.app.CategorySection
import app.covers.CoverSectionAdapter
import app.covers.SectionListAdapter
import com.melvero.mca.go.R

class ShelfSectionViewHolder(
    private val cardView: View,
    private val cardFactory: CardBuilder,
    private val listener: SectionListAdapter.SectionListener
) : RecyclerView.ViewHolder(cardView) {

    private val recyclerView: RecyclerView = cardView.findViewById(R.id.eventRecyclerView)

    fun bind(section: CategorySection, sectionAdapter: CoverSectionAdapter) {
        reset()
        cardFactory.setHeaderTitle(cardView, section.title)
        cardFactory.updateTitle(cardView, section.isMoreContentsEnabled)
        cardFactory.bindStorage(cardView, section.storageInfo)
        if (section.isMoreContentsEnabled) {
            cardFactory.setClickListener(cardView) {
                listener.sectionClickListener.invoke(section)
            }
        } else {
            // The click is cleared explicitly so a recycled card does not keep the previous
            // section's listener.
            cardFactory.setClickListener(cardView, null)
        }
        cardFactory.bindAdapter(cardView, sectionAdapter)
        sectionAdapter.setItemListener(listener.itemClickListener)
    }

    /**
     * Same reset as the other shelf holders: hide the card parts and detach the old adapter before
     * a new bind.
     */
    fun reset() {
        cardFactory.hideCardParts(cardView)
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.adapter = null
        recyclerView.invalidate()
    }
}
