/*
 * Supplies the cards of one catalogue section to a RecyclerView, turning each CoverContent into a
 * view type, a holder and a binding through a CardViewFactory built from the section's layout
 * style and type. The cover list is a private copy of the section's contents, padded at both ends
 * for slideshow sections. updateSection swaps in a new section, diffs the old and new lists and
 * dispatches the changes. refreshLiveItems re-notifies only the live covers inside the visible
 * window, and the analytics event type comes from the current section and whether the adapter
 * serves the home screen.
 */
package app.covers

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.analytics2.Breadcrumb
import app.cards.CardBuilder
import app.catalog6.CoverListAdapter.BaseHolder
import app.channel3.logListDiff
import app.home3.CardViewFactory
import app.home3.SectionAction
import app.ui.mytv.ItemDiffCallback
import com.melvero.mca.gvpclient.model.app.CategorySection
import com.melvero.mca.gvpclient.model.app.CoverContent
import com.melvero.mca.gvpclient.model.app.extraLog
import com.melvero.mca.gvpclient.model.app.isLive
import com.melvero.mca.gvpclient.model.app.isLiveChannelType
import com.melvero.mca.gvpclient.model.interfaces.Item
import com.melvero.mca.gvpclient.model.param.AnalyticsEventType
import com.melvero.mca.gvpclient.model.type.HomeZoneStatus
import com.melvero.mca.gvpclient.model.type.LayoutStyleType
import util.log.PayTvLog

/**
 * Adapter for a single section's covers.
 *
 * Card creation and binding are delegated to a [CardViewFactory].
 */
class CoverSectionAdapter(
    cardFactory: CardBuilder,
    homeSection: CategorySection,
    private val isHomeSectionAdapter: Boolean,
    breadcrumb: Breadcrumb,
) : CoverAdapter<CoverContent>(
    coverWidth = cardFactory.getCardWidth(homeSection.sectionViewTypeFor()),
    breadcrumb = breadcrumb,
) {

    /**
     * Built once from the section given at construction; updateSection does not rebuild it, so a
     * later change of layout style or type does not reach card creation. The cover width passed to
     * the base class is likewise fixed at construction.
     */
    private val cardDelegate = CardViewFactory(
        cardFactory = cardFactory,
        grid = false,
        layoutStyle = homeSection.layoutStyle,
        sectionType = homeSection.type,
    )

    /**
     * Must be declared before coverItems, because the coverItems initializer reads it through
     * isSlideshow and buildCoverList, and Kotlin runs property initializers in declaration order.
     */
    var section: CategorySection = homeSection
        private set

    private var coverItems: ArrayList<CoverContent> = if (isSlideshow()) {
        buildCoverList()
    } else {
        ArrayList(section.contents)
    }

    // Slideshow list wraps around: the last cover is placed first and the first cover last.
    private fun buildCoverList(): ArrayList<CoverContent> {
        // Sections with zero or one cover are copied unpadded, so an empty section gives an empty
        // list instead of failing on last().
        if (section.contents.size <= 1) return ArrayList(section.contents)
        // Example: contents A, B, C become C, A, B, C, A, so the list is two covers longer than
        // the section.
        return arrayListOf<CoverContent>(section.contents.last()).apply {
            addAll(section.contents)
            add(section.contents.first())
        }
    }

    private fun isSlideshow(): Boolean = section.layoutStyle == LayoutStyleType.SLIDESHOW

    fun bindCover(
        holder: RecyclerView.ViewHolder,
        viewType: Int,
        item: Item,
        homeZoneStatus: HomeZoneStatus,
        coverWidth: Int,
        coverHeight: Int,
        position: Int,
    ) {
        with(cardDelegate) { holder.bindCard(viewType, item, homeZoneStatus, coverWidth, coverHeight, position) }
    }

    fun createCardHolder(
        viewType: Int,
        parent: ViewGroup,
        homeSection: CategorySection,
        breadcrumb: Breadcrumb,
    ): BaseHolder = cardDelegate.createCard(viewType, parent, homeSection, breadcrumb)

    fun cardModelFor(item: Item) = cardDelegate.resolveCardType(item)

    override fun getAnalyticsEventType(): AnalyticsEventType = analyticsEventFor(section, isHomeSectionAdapter)

    fun setItemListener(listener: (SectionAction) -> Unit) {
        cardDelegate.setListener(listener)
    }

    fun updateSection(homeSection: CategorySection) {
        this.section = homeSection

        val newItems: List<CoverContent> = if (isSlideshow()) {
            buildCoverList()
        } else {
            homeSection.contents
        }
        // The diff must be computed before items is cleared, because items is the same list the
        // callback reads as the old side.
        val diff = DiffUtil.calculateDiff(ItemDiffCallback(items, newItems))

        PayTvLog.i("Update section ${homeSection.extraLog()}")
        diff.logListDiff(items, newItems)

        // Items are replaced before dispatchUpdatesTo, so any rebind triggered by the dispatched
        // changes reads the new covers.
        items.clear()
        items.addAll(newItems)

        diff.dispatchUpdatesTo(this)
    }

    /**
     * The view type is the numeric value of the card model resolved for the cover, and
     * onCreateViewHolder receives it back to pick the card.
     */
    override fun getItemViewType(position: Int): Int = cardModelFor(items[position]).value

    override val items: ArrayList<CoverContent>
        get() = coverItems

    fun refreshLiveItems() {
        val start = getStartPosition()
        // Last visible position, inclusive. Example: start 3 with 5 visible covers gives end 7;
        // with 6 items safeEnd below becomes 5, so positions 3 to 5 are refreshed.
        val end = getStartPosition() + getVisibleItemsCount() - 1

        PayTvLog.i("Clear cover section at ($start..$end) ${section.sectionKeyFor()}")
        PayTvLog.i("Total items: $itemCount")

        if (start < 0 || end < 0) return

        val safeEnd = if (end >= itemCount) itemCount - 1 else end

        // With no items safeEnd is -1, so this returns before the loop.
        if (start > safeEnd) return

        for (position in start..safeEnd) {
            val item = items[position]
            // Both live covers and live-channel covers are rebound; every other cover in the
            // window is left as it is.
            if (item.isLive) {
                notifyItemChanged(position)
            } else if (item.isLiveChannelType) {
                notifyItemChanged(position)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindCover(
            holder = holder,
            viewType = getItemViewType(position),
            item = items[position],
            homeZoneStatus = getHomeZoneStatus(),
            coverWidth = coverWidth,
            coverHeight = coverHeight,
            position = position,
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createCardHolder(viewType, parent, section, createBreadcrumb())
    }
}
