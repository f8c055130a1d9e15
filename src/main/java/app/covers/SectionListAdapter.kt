/*
 * Feeds a vertical list of sections, one row per CategorySection, with each row holder getting its
 * own CoverSectionAdapter for the covers. Row view types come from sectionViewTypeFor, and
 * onCreateViewHolder and onBindViewHolder must pick matching holder classes, because binding casts
 * the holder. Per-section adapters are cached by sectionKeyFor so home zone status and live
 * refreshes can reach them, and assigning items diffs the section list by pid and contents. The
 * last bound live and recommended holders are kept so flag changes can be pushed to them without a
 * rebind.
 */
package app.covers

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.analytics2.Breadcrumb
import app.cards.CardBuilder
import app.cards.SectionType2
import app.ui.carousel.BannerSectionHolder
import app.ui.carousel.CoverSectionHolder
import app.ui.carousel.SectionCardViewHolder
import app.ui.carousel.SectionWithLiveHolder
import app.ui.carousel.ShelfHolder
import app.ui.carousel.ShelfSectionViewHolder
import app.channel3.diffUpdateWithContents
import app.home3.SectionAction
import com.melvero.mca.gvpclient.model.app.CategorySection
import com.melvero.mca.gvpclient.model.app.CoverContent
import com.melvero.mca.gvpclient.model.app.log
import com.melvero.mca.gvpclient.model.type.CollectionType
import com.melvero.mca.gvpclient.model.type.HomeZoneStatus
import com.melvero.mca.gvpclient.model.type.LayoutStyleType
import kotlin.properties.Delegates
import util.log.PayTvLog

class SectionListAdapter(
        private val cardFactory: CardBuilder,
        private val listener: SectionListener,
        private val slideshowFocusMovementTimeout: Long,
        private val isHomeSectionAdapter: Boolean,
        private val isPaused: () -> Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Keyed by sectionKeyFor; this class never removes entries, so refreshLiveCards and
     * setHomeZoneStatus also reach adapters of sections no longer in items.
     */
    private val sectionAdapters = HashMap<String, CoverSectionAdapter>()
    /**
     * Only the most recently bound holders are kept, and setLiveEnabled and showRecommended reach
     * just these.
     */
    private var liveHolder: SectionWithLiveHolder? = null
    private var recommendedHolder: ShelfHolder? = null
    private var liveEnabled = false
    private var recommendedShown = false
    private var slideshowStarted = false

    /**
     * Current home zone status, applied to every section adapter, including those created later.
     */
    private var homeZoneStatus: HomeZoneStatus = HomeZoneStatus.AT_HOME

    interface SectionListener {
        val itemClickListener: (SectionAction) -> Unit
        val sectionClickListener: (CategorySection) -> Unit
    }

    /**
     * Every assignment diffs old against new: sections count as the same item when pid matches,
     * and as unchanged when their covers are equal in order.
     */
    var items by Delegates.observable(emptyList<CategorySection>()) { _, old, new ->
        diffUpdateWithContents(
                old, new,
                { o, n -> o.pid == n.pid },
                { o, n -> sameContents(o.contents, n.contents) }
        )
    }

    /**
     * Element-wise equals in order, so A, B against B, A counts as changed.
     */
    private fun sameContents(old: List<CoverContent>, new: List<CoverContent>): Boolean {
        if (old.size != new.size) return false
        for (i in old.indices) {
            if (old[i] != new[i]) return false
        }
        return true
    }

    private fun createHomeSectionAdapter(key: String, section: CategorySection, position: Int): CoverSectionAdapter {
        // The breadcrumb index is the position at creation; a reused adapter keeps it even if the
        // row moves.
        val breadcrumb = Breadcrumb().withIndex(position)
        val adapter = CoverSectionAdapter(cardFactory, section, isHomeSectionAdapter, breadcrumb)
        // New adapters take the current status here, since setHomeZoneStatus only reaches adapters
        // already cached.
        adapter.setHomeZoneStatus(homeZoneStatus)
        sectionAdapters[key] = adapter
        return adapter
    }

    private fun getOrCreateAdapter(homeSection: CategorySection, position: Int): CoverSectionAdapter =
        when {
            // Non-slideshow sections with a known collection type get a new adapter on every bind,
            // replacing the cached one. The rest reuse the cached adapter, refreshed through
            // updateSection, and are created only when the cache has none.
            homeSection.collectionType != CollectionType.UNKNOWN &&
                    homeSection.layoutStyle != LayoutStyleType.SLIDESHOW ->
                createHomeSectionAdapter(homeSection.sectionKeyFor(), homeSection, position)
            else -> sectionAdapters[homeSection.sectionKeyFor()]?.apply {
                updateSection(homeSection)
            } ?: createHomeSectionAdapter(homeSection.sectionKeyFor(), homeSection, position)
        }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = items[position].sectionViewTypeFor().value

    fun setLiveEnabled(enabled: Boolean) {
        liveEnabled = enabled
        liveHolder?.setLiveMoreInfoVisible(enabled)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Uses the holder's own view type instead of recomputing it, so the cast below matches the
        // holder class created in onCreateViewHolder.
        val sectionType = SectionType2.fromValue(holder.itemViewType)
        val itemSection = items[position]
        when (sectionType) {
            SectionType2.PROMOTIONS ->
                (holder as BannerSectionHolder).bind(itemSection)
            SectionType2.LIVE ->
                (holder as SectionWithLiveHolder).apply {
                    liveHolder = this
                    bind(itemSection, getOrCreateAdapter(itemSection, position), liveEnabled)
                }
            SectionType2.RECOMMENDED,
            SectionType2.RECOMMENDED_WITH_HEADER ->
                (holder as ShelfHolder).apply {
                    recommendedHolder = this
                    // Passes the current flag, so a holder bound after showRecommended starts with
                    // its content shown.
                    bind(getOrCreateAdapter(itemSection, position), recommendedShown)
                }
            SectionType2.PLAYLIST ->
                (holder as CoverSectionHolder).bind(itemSection)
            SectionType2.SLIDESHOW ->
                (holder as SectionCardViewHolder).bind(itemSection, getOrCreateAdapter(itemSection, position), slideshowFocusMovementTimeout, slideshowStarted)
            else -> (holder as ShelfSectionViewHolder).bind(itemSection, getOrCreateAdapter(itemSection, position))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val sectionType = SectionType2.fromValue(viewType)
        // The row view is built from the section type alone, with no parent or extra data.
        val cardView = cardFactory.createCard(sectionType, null, null)
        return when (sectionType) {
            SectionType2.PROMOTIONS ->
                BannerSectionHolder(cardView, cardFactory, listener)
            SectionType2.PLAYLIST ->
                CoverSectionHolder(cardView, cardFactory, listener)
            SectionType2.SLIDESHOW ->
                SectionCardViewHolder(cardView, cardFactory, listener, isPaused)
            SectionType2.LIVE ->
                SectionWithLiveHolder(cardView, cardFactory, listener)
            SectionType2.RECOMMENDED,
            SectionType2.RECOMMENDED_WITH_HEADER ->
                ShelfHolder(cardView, cardFactory, listener)
            else ->
                ShelfSectionViewHolder(cardView, cardFactory, listener)
        }
    }

    fun setRecommendedShown(shown: Boolean) {
        // Only stores the flag for later binds; unlike showRecommended it does not update the
        // current holder.
        recommendedShown = shown
    }

    fun setHomeZoneStatus(status: HomeZoneStatus) {
        homeZoneStatus = status
        sectionAdapters.forEach { (_, adapter) -> adapter.setHomeZoneStatus(status) }
    }

    fun showRecommended() {
        // Repeated calls do nothing once the content is shown.
        if (recommendedShown) return
        recommendedShown = true
        recommendedHolder?.showContent()
    }

    fun refreshLiveCards() {
        // Each cached adapter refreshes only the live covers in its own visible window.
        sectionAdapters.values.forEach { adapter ->
            PayTvLog.i("Items in adapter ${adapter.section.log()}")
            adapter.refreshLiveItems()
        }
    }
}
