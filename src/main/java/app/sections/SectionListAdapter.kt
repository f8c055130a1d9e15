/*
 * Lists home sections as cards, each hosting an inner CoverSectionAdapter2 for that section's
 * covers. Inner adapters are cached by numeric section type. Each is created on its first bind and
 * refreshed through updateSection on later binds, and nothing here removes them. Setting items
 * runs a diff that matches sections by type and compares their contents by elements. Home zone
 * status, recording protection and live refreshes are passed on to the cached inner adapters. A
 * view holder resets its card and detaches the old inner adapter before attaching the new one.
 */
package app.sections

import android.util.LongSparseArray
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.analytics2.Breadcrumb
import app.cards.CardBuilder
import app.cards.SectionType2
import app.channel3.diffUpdateWithContents
import app.cover3.CoverEvent
import app.security.sameElementsAs
import app.ui.mytv.toLabelRes
import com.melvero.mca.gvpclient.model.app.MyTVSection
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule
import com.melvero.mca.gvpclient.model.type.HomeZoneStatus
import com.melvero.mca.gvpclient.model.type.SectionType
import com.melvero.mca.gvpclient.model.type.toSectionType
import kotlin.properties.Delegates
import com.melvero.mca.go.R

class SectionListAdapter(
        private val cardFactory: CardBuilder,
        private val listener: SectionListener) : RecyclerView.Adapter<SectionListAdapter.SectionViewHolder>() {

    /**
     * The key is the section type value widened to Long, so two sections of the same type would
     * share one inner adapter.
     */
    private val adaptersByType = LongSparseArray<CoverSectionAdapter2>()
    private var homeZoneStatus = HomeZoneStatus.AT_HOME
    /**
     * Each assignment diffs old against new. Sections of equal type count as the same item, and
     * contents with the same elements count as unchanged.
     */
    var items: List<MyTVSection> by Delegates.observable(emptyList()) { _, old, new ->
        diffUpdateWithContents(old, new,
            { first, second -> first.type == second.type },
            { first, second -> sameElementsAs(first.contents, second.contents) })
    }

    private fun createSectionAdapter(section: MyTVSection): CoverSectionAdapter2 {
        val cardStyle = section.toCardStyle()
        // Cover width follows the card style derived from the section's layout style.
        val coverWidth = cardFactory.getCardWidth(cardStyle)
        val sectionAdapter = CoverSectionAdapter2(coverWidth, section, Breadcrumb())
        // New adapters start with the current status, because setHomeZoneStatus only reaches
        // adapters that are already cached.
        sectionAdapter.setHomeZoneStatus(homeZoneStatus)
        adaptersByType.put(section.type.value.toLong(), sectionAdapter)
        return sectionAdapter
    }

    private fun getOrCreateSectionAdapter(section: MyTVSection): CoverSectionAdapter2 {
        val sectionAdapter = adaptersByType[section.type.value.toLong()]

        if (sectionAdapter != null) {
            // Set the new MyTVSection info, so it gets updated.
            sectionAdapter.updateSection(section)
            return sectionAdapter
        }

        return createSectionAdapter(section)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: SectionViewHolder, position: Int) {
        val channel = items[position]
        holder.bind(channel, getOrCreateSectionAdapter(channel))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionViewHolder {
        // Every row uses the legacy card shell whatever the viewType is. The section's own layout
        // affects only the inner adapter.
        val cardView = cardFactory.createCard(SectionType2.CONTENTS_LEGACY, null, null)
        return SectionViewHolder(cardView, cardFactory, listener)
    }

    fun setHomeZoneStatus(homeZoneStatus: HomeZoneStatus) {
        this.homeZoneStatus = homeZoneStatus
        for (i in 0 until adaptersByType.size()) {
            val type = adaptersByType.keyAt(i)
            val adapter = adaptersByType.valueAt(i)
            adapter.setHomeZoneStatus(homeZoneStatus)
        }
    }

    class SectionViewHolder constructor(
            private val cardView: View,
            private val cardFactory: CardBuilder,
            private val listener: SectionListener) : RecyclerView.ViewHolder(cardView) {

        private val sectionList = cardView.findViewById<RecyclerView>(R.id.eventRecyclerView)

        fun bind(section: MyTVSection, sectionAdapter: CoverSectionAdapter2) {
            // Clearing first keeps card parts and the adapter of a recycled section from showing
            // on this one.
            reset()

            val title = section.type.toLabelRes()

            cardFactory.setHeaderTitle(cardView, title)
            cardFactory.updateTitle(cardView, section.isMoreContentsEnabled)
            cardFactory.bindStorage(cardView, section.storageInfo)

            // Only sections with more contents enabled get a click handler. Others clear it, so a
            // recycled card holds no stale handler.
            if (section.isMoreContentsEnabled) {
                val clickListener = View.OnClickListener { view -> onMoreClick(this, section, view) }
                cardFactory.setClickListener(cardView, clickListener)
            } else {
                cardFactory.setClickListener(cardView, null)
            }

            cardFactory.bindAdapter(cardView, sectionAdapter)
            // The card listener is applied again on every bind, so a reused inner adapter always
            // reports to this holder's listener.
            sectionAdapter.setCardListener(listener.cardListener)
        }

        fun reset() {
            val recyclerView = sectionList

            cardFactory.hideCardParts(cardView)

            // Disable nested scrolling.
            recyclerView.setNestedScrollingEnabled(false)
            // Detach the previous adapter
            recyclerView.setAdapter(null)
            recyclerView.invalidate()
        }

        private fun onMoreClick(holder: SectionViewHolder, section: MyTVSection, view: View) {
            holder.listener.sectionClickListener(section.type)
        }
    }

    fun setRecordingProtection(type: SectionType, recording: PVRRecordingSchedule, protect: Boolean) {
        // Does nothing when no adapter for that type has been bound yet.
        val sectionAdapter = adaptersByType[type.value.toLong()]
        sectionAdapter?.updateRecordingProtection(recording, protect)
    }

    fun refreshRecordingSections() {
        for(i in 0 until adaptersByType.size()) {
            val type = adaptersByType.keyAt(i)
            val adapter = adaptersByType.valueAt(i)
            // Keys are turned back into a SectionType so that only recording sections refresh
            // their visible live items.
            if(type.toInt().toSectionType().isRecordingSection()) {
                adapter.refreshLiveItems()
            }
        }
    }

    interface SectionListener {
        val sectionClickListener: (SectionType?) -> Unit

        val cardListener: (CoverEvent) -> Unit
    }
}
