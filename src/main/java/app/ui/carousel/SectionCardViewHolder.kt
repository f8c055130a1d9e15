/*
 * Binds a category section to a card holding a ViewPager2 slideshow and a worm-dots page
 * indicator. bind sizes the pager to the card builder's cover height, hides card parts, hands the
 * pager and adapter to the card builder, and shows the indicator only for sections with more than
 * one content. For those sections a draw listener trims the indicator's first and last dots once,
 * after they exist. onStateChanged reapplies the cover height and refreshes the pager.
 */
package app.ui.carousel

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.channel3.makeGone
import app.channel3.makeVisible
import app.channel3.setChildLayoutSize
import app.cards.CardBuilder
import app.covers.CoverSectionAdapter
import app.covers.SectionListAdapter
import com.melvero.mca.gvpclient.model.app.CategorySection
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator
import ui.display.DisplayState
import com.melvero.mca.go.R

class SectionCardViewHolder(
    private val cardView: View,
    private val cardFactory: CardBuilder,
    private val listener: SectionListAdapter.SectionListener,
    private val isPaused: () -> Boolean
) : RecyclerView.ViewHolder(cardView) {

    private val pager: ViewPager2 = cardView.findViewById(R.id.cover_pager)
    /**
     * Set true before trimming, so onIndicatorDraw trims at most once for this holder.
     */
    private var dotsRemoved = false
    /**
     * Kept so a rebind removes the previous listener first, leaving at most one of this holder's
     * listeners on the view tree.
     */
    private var drawListener: ViewTreeObserver.OnDrawListener? = null

    fun bind(
        item: CategorySection,
        sectionAdapter: CoverSectionAdapter,
        slideshowFocusMovementTimeout: Long,
        hiddenFragment: Boolean
    ) {
        cardView.setChildLayoutSize(
            width = ViewGroup.LayoutParams.MATCH_PARENT,
            height = cardFactory.getCoverHeight(),
            resource = R.id.cover_pager
        )

        setupCard()

        cardFactory.bindSlideshow(
            viewPager = pager,
            adapter = sectionAdapter,
            breadcrumb = sectionAdapter.createBreadcrumb(),
            slideshowFocusMovementTimeout = slideshowFocusMovementTimeout,
            isPaused = isPaused,
            hiddenFragment = hiddenFragment
        )

        sectionAdapter.setItemListener(listener.itemClickListener)

        val indicator = cardView.findViewById<WormDotsIndicator>(R.id.container_dots)

        // With zero or one content the indicator is gone and no draw listener is added.
        if (item.contents.size > 1) {
            indicator.setViewPager2(pager)
            indicator.makeVisible()
            addDrawListener(indicator)
        } else {
            indicator.makeGone()
        }
    }

    /**
     * Recomputes the pager height from the card builder and asks the adapter to rebind all pages
     * so they pick up the size.
     */
    fun onStateChanged(state: DisplayState) {
        cardView.setChildLayoutSize(
            width = ViewGroup.LayoutParams.MATCH_PARENT,
            height = cardFactory.getCoverHeight(),
            resource = R.id.cover_pager
        )
        pager.adapter?.notifyDataSetChanged()
    }

    fun setupCard() {
        cardFactory.hideCardParts(cardView)
    }

    private fun addDrawListener(indicator: WormDotsIndicator) {
        drawListener?.let { cardView.viewTreeObserver.removeOnDrawListener(it) }
        val newListener = ViewTreeObserver.OnDrawListener {
            onIndicatorDraw(indicator, this)
        }
        drawListener = newListener
        cardView.viewTreeObserver.addOnDrawListener(newListener)
    }

    /**
     * The dots row is the indicator's first child; the last index is read after the first removal,
     * e.g. 5 dots: drop index 0 leaving 4, then drop index 3, leaving 3.
     */
    private fun removeExtraDots(indicator: WormDotsIndicator) {
        dotsRemoved = true
        // Remove the first and last dots
        (indicator.getChildAt(0) as? LinearLayout)?.removeViewAt(0)
        (indicator.getChildAt(0) as? LinearLayout)?.let { indicatorContainer ->
            indicatorContainer.removeViewAt((indicator.getChildAt(0) as LinearLayout).childCount - 1)
        }
        pager.adapter?.notifyDataSetChanged()
    }

    companion object {
        // Trims the dots once, as soon as the indicator has created them
        private fun onIndicatorDraw(indicator: WormDotsIndicator, holder: SectionCardViewHolder) {
            // Runs on every draw; dotsCount stays 0 until the indicator has built its dots row, so
            // trimming waits until then.
            val dotsCount = (indicator.getChildAt(0) as? LinearLayout)?.childCount ?: 0
            if (indicator.childCount > 0 && dotsCount > 0 && !holder.dotsRemoved) holder.removeExtraDots(indicator)
        }
    }
}
