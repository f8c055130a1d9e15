/*
 * Shows a list of items as landscape cover cells for one section type, and hands view type lookup,
 * holder creation, binding and event wiring to a single CoverViewFactory. A full bind passes the
 * item with the zone status, the cover width and the derived height. Lighter updates go through
 * notifyItemChanged with a string payload, which onBindViewHolder turns into an action-button or
 * selection change on the existing holder. The notify methods post one payload for every position,
 * while the recording helpers refresh only the positions a schedule or a visible range selects.
 */
package app.sections

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.analytics2.Breadcrumb
import app.catalog6.CoverListAdapter
import app.cover3.CoverEvent
import app.cover3.CoverViewFactory
import com.melvero.mca.go.common.widgets.layouts.ItemMenuAction
import com.melvero.mca.gvpclient.model.app.CoverContent
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule
import com.melvero.mca.gvpclient.model.app.isRecordingType
import com.melvero.mca.gvpclient.model.app.setProtected
import com.melvero.mca.gvpclient.model.interfaces.Item
import com.melvero.mca.gvpclient.model.type.HomeZoneStatus
import com.melvero.mca.gvpclient.model.type.LayoutStyleType
import com.melvero.mca.gvpclient.model.type.SectionType
import content.ContentType2

/**
 * Open so subclasses can override the creation and binding hooks; each open hook here defaults to
 * the shared renderer.
 */
open class CoverSectionAdapter(context: Context, private val sectionType: SectionType, private val secondaryInfoVisible: Boolean = true, breadcrumb: Breadcrumb = Breadcrumb()) : CoverListAdapter<Item>(context, breadcrumb) {

    /**
     * One renderer serves every holder of this adapter and is built for landscape covers of this
     * section type.
     */
    private val coverRenderer = CoverViewFactory(true, LayoutStyleType.LANDSCAPE, sectionType)

    // Cover height from the cover width at a ~16:9 aspect ratio
    private val coverHeight = (displayMode / 1.78).toInt()

    /**
     * The inflater is not used; holders are built from the parent ViewGroup and get the adapter's
     * tracker as their breadcrumb.
     */
    override fun createItemHolder(
        viewType: Int,
        inflater: LayoutInflater?,
        container: ViewGroup
    ) = createViewHolder(viewType, container, sectionType, secondaryInfoVisible, tracker)

    /**
     * The view type is the integer value of the layout type the renderer resolves for the item, so
     * items that resolve differently get separate holder pools.
     */
    override fun getItemViewTypeFor(position: Int): Int = getCoverModel(items[position]).value

    open fun bindCoverAction(holder: RecyclerView.ViewHolder, viewType: Int, coverAction: ItemMenuAction) = with(coverRenderer) { holder.bindCoverAction(viewType, coverAction) }

    open fun bindItem(holder: RecyclerView.ViewHolder, viewType: Int, item: Item, homeZoneStatus: HomeZoneStatus, coverWidth: Int, coverHeight: Int, position: Int) = with(coverRenderer) { holder.bindCover(viewType, item, homeZoneStatus, coverWidth, coverHeight, position) }

    open fun setRecordingSchedule(recordingSchedule: PVRRecordingSchedule, itemList: List<Item>, onRecordingScheduleIndex: (index: Int) -> Unit) = coverRenderer.bindRecordingSchedule(recordingSchedule, itemList, onRecordingScheduleIndex)

    open fun createViewHolder(viewType: Int, parent: ViewGroup, sectionType: SectionType, secondaryInfoVisible: Boolean, breadcrumb: Breadcrumb) = coverRenderer.createViewHolder(viewType, parent, sectionType, secondaryInfoVisible, breadcrumb)

    open fun getCoverModel(item: Item): ContentType2 = coverRenderer.resolveLayoutType(item)

    companion object {
        // Payloads are matched by string equality in onBindViewHolder, and only the first payload
        // of a bind is acted on.
        private const val PAYLOAD_SHOW_OPTION_ACTION = "PAYLOAD_SHOW_OPTION_ACTION"
        private const val PAYLOAD_SHOW_DELETE_ACTION = "PAYLOAD_SHOW_DELETE_ACTION"
        private const val PAYLOAD_HIDE_ACTION = "PAYLOAD_HIDE_ACTION"
        private const val PAYLOAD_SELECT_ITEM = "PAYLOAD_SELECT_ITEM"
        private const val PAYLOAD_UNSELECT_ITEM = "PAYLOAD_UNSELECT_ITEM"
        private const val PAYLOAD_SHOW_OPTION_AND_UNSELECT_ITEM = "PAYLOAD_SHOW_OPTION_AND_UNSELECT_ITEM"
        private const val PAYLOAD_HIDE_ACTION_AND_UNSELECT_ITEM = "PAYLOAD_HIDE_ACTION_AND_UNSELECT_ITEM"
    }

    /**
     * Posts a change to every position, so visible holders drop their action button and selection
     * without a full rebind.
     */
    fun notifyHideActionAndUnselect() = items.forEachIndexed { index, _ -> notifyItemChanged(index, PAYLOAD_HIDE_ACTION_AND_UNSELECT_ITEM) }

    open fun bindSelection(holder: RecyclerView.ViewHolder, viewType: Int, select: Boolean) = with(coverRenderer) { holder.setItemSelected(viewType, select) }

    override fun bindItem(holder: BaseHolder?, position: Int) {
        if (holder != null) {
            // The width is displayMode and the height is that width divided by 1.78, so a
            // displayMode of 356 gives a height of 200.
            bindItem(holder, getItemViewTypeFor(position), items[position], zoneStatus, displayMode, coverHeight, position)
        }
    }

    override fun onBindViewHolder(holder: BaseHolder, position: Int, payloads: MutableList<Any>) {

        // A non-empty payload list means a partial update that changes only the action button or
        // the selection of the bound holder; a payload that matches no branch changes nothing.
        if (payloads.isNotEmpty()) {
            when (payloads[0]) {
                PAYLOAD_SHOW_OPTION_ACTION -> bindCoverAction(holder, getItemViewTypeFor(position), ItemMenuAction.OPTIONS)
                PAYLOAD_SHOW_DELETE_ACTION -> bindCoverAction(holder, getItemViewTypeFor(position), ItemMenuAction.DELETE)
                PAYLOAD_HIDE_ACTION -> bindCoverAction(holder, getItemViewTypeFor(position), ItemMenuAction.NOTHING)
                PAYLOAD_SELECT_ITEM -> bindSelection(holder, getItemViewTypeFor(position), true)
                PAYLOAD_UNSELECT_ITEM -> bindSelection(holder, getItemViewTypeFor(position), false)
                // Both changes travel in one payload because only the first payload in the list is
                // handled.
                PAYLOAD_SHOW_OPTION_AND_UNSELECT_ITEM -> {
                    bindCoverAction(holder, getItemViewTypeFor(position), ItemMenuAction.OPTIONS)
                    bindSelection(holder, getItemViewTypeFor(position), false)
                }
                PAYLOAD_HIDE_ACTION_AND_UNSELECT_ITEM -> {
                    bindCoverAction(holder, getItemViewTypeFor(position), ItemMenuAction.NOTHING)
                    bindSelection(holder, getItemViewTypeFor(position), false)
                }
            }
        } else {
            // With no payload, the superclass does the full bind.
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    open fun setOnSectionListener(listener: (event: CoverEvent) -> Unit) = coverRenderer.setOnEventListener(listener)

    /**
     * Every item must be a CoverContent; an item is marked selected when its pid is in
     * selectedItems and unselected otherwise, with a linear lookup for each item.
     */
    fun updateSelection(selectedItems: List<String>) = items.forEachIndexed { index, item ->
        notifyItemChanged(index, if (selectedItems.contains((item as CoverContent).pid)) PAYLOAD_SELECT_ITEM else PAYLOAD_UNSELECT_ITEM)
    }

    fun notifyShowDeleteAction() {
        items.forEachIndexed { index, _ -> notifyItemChanged(index, PAYLOAD_SHOW_DELETE_ACTION) }
    }

    fun notifyShowOptionAction() {
        items.forEachIndexed { index, _ -> notifyItemChanged(index, PAYLOAD_SHOW_OPTION_ACTION) }
    }

    fun notifyShowOptionAndUnselect() = items.forEachIndexed { index, _ -> notifyItemChanged(index, PAYLOAD_SHOW_OPTION_AND_UNSELECT_ITEM) }

    /**
     * The renderer reports the indexes of items that match the schedule, and each reported index
     * is updated and redrawn.
     */
    fun updateRecordingProtection(recordingSchedule: PVRRecordingSchedule, protect: Boolean) = setRecordingSchedule(recordingSchedule, items) { setProtectedAt(protect, it) }

    private fun setProtectedAt(protect: Boolean, index: Int) {
        // Indexes outside the list are ignored; an item that is not a CoverContent is still
        // redrawn but left unchanged.
        if (index in items.indices) {
            val item = items[index]
            if (item is CoverContent) {
                item.setProtected(protect)
            }
            notifyItemChanged(index)
        }
    }

    fun notifyRecordingRange(firstVisiblePosition: Int, lastVisiblePosition: Int) {
        // Negative or reversed bounds skip the refresh; otherwise both bounds must be valid
        // indexes into items, and each item in the range must be a CoverContent.
        if (firstVisiblePosition >= 0 && lastVisiblePosition >= 0 && firstVisiblePosition <= lastVisiblePosition) {
            for (position in firstVisiblePosition..lastVisiblePosition) {
                // Only recording-type covers in the range get a full rebind.
                if ((items[position] as CoverContent).isRecordingType) {
                    notifyItemChanged(position)
                }
            }
        }
    }
}
