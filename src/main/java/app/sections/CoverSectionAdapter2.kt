/*
 * Feeds one section's cover contents into a RecyclerView. It hands view-type resolution, holder
 * creation, binding and recording-schedule lookup to a CoverViewFactory built from the section's
 * layout style and type. The adapter keeps its own copy of the contents. updateSection swaps that
 * copy in place and dispatches a DiffUtil result, while protection changes and live refreshes mark
 * single positions as changed. Each view type comes from resolveLayoutType, so onCreateViewHolder
 * and onBindViewHolder agree on the card kind for each item.
 */
package app.sections

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.analytics2.Breadcrumb
import app.catalog6.CoverListAdapter
import app.cover3.CoverEvent
import app.cover3.CoverViewFactory
import app.covers.CoverAdapter
import app.ui.mytv.ItemDiffCallback
import com.melvero.mca.gvpclient.model.app.CoverContent
import com.melvero.mca.gvpclient.model.app.MyTVSection
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule
import com.melvero.mca.gvpclient.model.app.isLive
import com.melvero.mca.gvpclient.model.app.isLiveChannelType
import com.melvero.mca.gvpclient.model.app.setProtected
import com.melvero.mca.gvpclient.model.interfaces.Item
import com.melvero.mca.gvpclient.model.param.AnalyticsEventType
import com.melvero.mca.gvpclient.model.type.HomeZoneStatus
import com.melvero.mca.gvpclient.model.type.LayoutStyleType
import com.melvero.mca.gvpclient.model.type.SectionType
import content.ContentType2

class CoverSectionAdapter2(coverWidth: Int, myTVSection: MyTVSection, breadcrumb: Breadcrumb) :
        CoverAdapter<CoverContent>(coverWidth, breadcrumb) {

    private val cardHelper = CoverViewFactory(
            grid = false,
            // Sections without a layout style are shown as landscape.
            layoutStyle = myTVSection.layoutStyle ?: LayoutStyleType.LANDSCAPE,
            sectionType = myTVSection.type
    )
    override fun getAnalyticsEventType(): AnalyticsEventType =
        AnalyticsEventType.UNKNOWN

    private val section = myTVSection

    /**
     * Copying the list means later changes to the section's own list do not alter what the adapter
     * shows until updateSection is called.
     */
    private val contents = ArrayList(section.contents)

    override val items: ArrayList<CoverContent>
        get() = contents

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createCardHolder(viewType, parent,
                sectionType = section.type,
                secondaryInfoVisible = section.secondaryInfoVisible,
                breadcrumb = createBreadcrumb())
    }

    /**
     * Replaces the adapter contents with the contents of the given section.
     */
    fun updateSection(myTVSection: MyTVSection) {
        // The diff must be computed before clear, because items returns this same contents list,
        // which would otherwise already equal the new list.
        val diffResult = DiffUtil.calculateDiff(ItemDiffCallback(items, myTVSection.contents))

        contents.clear()
        contents.addAll(myTVSection.contents)

        // Dispatching after the swap lets RecyclerView rebind only the changed positions against
        // the new contents.
        diffResult.dispatchUpdatesTo(this)
    }

    fun updateRecordingProtection(recordingSchedule: PVRRecordingSchedule, protect: Boolean) {
        // The index handed back by the factory's schedule lookup is used to flag that item and
        // redraw it.
        bindRecordingSchedule(recordingSchedule, items) {
            setContentProtected(this, protect, it)
        }
    }

    private fun setContentProtected(sectionAdapter: CoverSectionAdapter2, value: Boolean, pos: Int) {
        // Out-of-range indexes, whether negative or past the end, are ignored instead of throwing.
        if (pos >= 0 && pos < sectionAdapter.items.size) {
            val item = sectionAdapter.items[pos]
            item.setProtected(value)
            sectionAdapter.notifyItemChanged(pos)
        }
    }

    override fun getItemViewType(position: Int): Int {
        val coverContent: Item = items[position]
        return getItemModel(coverContent).value
    }

    fun getItemModel(item: Item): ContentType2 {
        return cardHelper.resolveLayoutType(item)
    }

    fun refreshLiveItems() {
        var firstIndex = getStartPosition()
        // For example, a start of 3 with 5 visible items gives 3..7. With an itemCount of 6, the
        // end is clamped to 5.
        var lastIndex = getStartPosition() + getVisibleItemsCount() - 1
        // Nothing is refreshed when either bound is negative.
        if(firstIndex < 0 || lastIndex < 0) {
            return
        }
        lastIndex = if(lastIndex >= itemCount) itemCount - 1 else lastIndex
        for(position in firstIndex..lastIndex) {
            val coverContent : CoverContent = items[position]
            // Live items and live-channel items are redrawn, and all other visible items are left
            // untouched.
            if(coverContent.isLive) {
                notifyItemChanged(position)
            } else if (coverContent.isLiveChannelType) {
                notifyItemChanged(position)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The view type is recomputed from the item, so the factory binds it with the same layout
        // that was chosen when the holder was created.
        val viewType = getItemViewType(position)
        val item = items[position]
        holder.bindCard(viewType, item,
                getHomeZoneStatus(), coverWidth, coverHeight, position)
    }

    fun RecyclerView.ViewHolder.bindCard(viewType: Int, item: Item, homeZoneStatus: HomeZoneStatus, coverWidth: Int, coverHeight: Int, position: Int) {
        with(cardHelper) { bindCover(viewType, item,
                homeZoneStatus, coverWidth, coverHeight, position) }
    }

    fun bindRecordingSchedule(recordingSchedule: PVRRecordingSchedule, itemList: List<Item>, onRecordingScheduleIndex: (pos: Int) -> Unit) {
        cardHelper.bindRecordingSchedule(recordingSchedule, itemList, onRecordingScheduleIndex)
    }

    fun createCardHolder(viewType: Int, parent: ViewGroup, sectionType: SectionType, secondaryInfoVisible: Boolean, breadcrumb: Breadcrumb): CoverListAdapter.BaseHolder {
        return cardHelper.createViewHolder(viewType, parent, sectionType, secondaryInfoVisible, breadcrumb)
    }

    fun setCardListener(listener: (CoverEvent) -> Unit) {
        cardHelper.setOnEventListener(listener)
    }
}
