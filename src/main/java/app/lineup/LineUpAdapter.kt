/*
 * Holds the line-up items behind a RecyclerView. setItems merges a new list, removals and drag
 * moves change the list before notifying the view, and two flags hold display state that
 * subclasses read while binding. Subclasses supply onBindViewHolder, while this class creates
 * holders and toggles the row shadow at drag start and end.
 */
package app.lineup

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melvero.mca.go.common.widgets.layouts.LineUpItemAction
import com.melvero.mca.go.common.widgets.layouts.LineUpItemDraggableLayout
import com.melvero.mca.gvpclient.model.app.LineUpItem
import app.ui.binding.LineUpItemBinding
import app.channel3.replaceAndDiffUpdate
import util.log.PayTvLog
import java.util.Collections

abstract class LineUpAdapter(private val onClickAction: (event: LineUpItemAction?) -> Unit) :
    RecyclerView.Adapter<LineUpAdapter.LineUpViewHolder>() {

    private var items: ArrayList<LineUpItem> = ArrayList()
    private var dragEnabled = false
    private var hidden = false

    /**
     * The item must be present, because indexOf returns -1 otherwise and ArrayList.removeAt(-1)
     * throws.
     */
    fun removeItem(lineUpItem: LineUpItem) {
        removeAt(items.indexOf(lineUpItem))
    }

    fun removeAt(position: Int) {
        items.removeAt(position)
        notifyItemRemoved(position)
    }

    /**
     * Only stores the flag and sends no notify, so rows already bound keep the old mode until
     * rebound.
     */
    fun setDragEnabled(dragEnabled: Boolean) {
        this.dragEnabled = dragEnabled
    }

    fun setHidden(hidden: Boolean) {
        this.hidden = hidden
    }

    fun setItems(lineUp: List<LineUpItem>?) {
        PayTvLog.d("${lineUp?.size}")
        // A null list is logged and ignored, keeping the current items.
        lineUp?.let {
            replaceAndDiffUpdate(
                items,
                it,
                ::isSamePid,
                ::isSameItem
            )
        }
    }

    override fun getItemCount() = items.size

    fun isDragEnabled() = dragEnabled

    fun isHidden() = hidden

    fun getItem(position: Int): LineUpItem = items[position]

    protected fun getItems(): ArrayList<LineUpItem> = items

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LineUpViewHolder {
        // attachToRoot is false because RecyclerView adds the row view itself.
        val itemBinding = LineUpItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        return LineUpViewHolder(itemBinding.root, onClickAction)
    }

    fun onStartDrag(viewHolder: LineUpViewHolder) {
        viewHolder.layout.showShadowView()
    }

    fun moveItem(fromPosition: Int, toPosition: Int) {
        // The list changes before notifyItemMoved so that rebound rows read the new order.
        Collections.swap(items, fromPosition, toPosition)
        notifyItemMoved(fromPosition, toPosition)
    }

    fun onEndDrag(viewHolder: LineUpViewHolder) {
        viewHolder.layout.hideShadowView()
    }

    class LineUpViewHolder(itemView: View, val onAction: (event: LineUpItemAction?) -> Unit) :
        RecyclerView.ViewHolder(itemView) {

        private val binding = LineUpItemBinding.bind(itemView)

        val layout: LineUpItemDraggableLayout = binding.draggableItem
        val foregroundView = layout.foregroundView

        fun reset() = layout.reset()
    }


    /**
     * Rows count as the same entry when their live channel pid matches.
     */
    private fun isSamePid(old: LineUpItem, new: LineUpItem) = old.liveChannel.pid == new.liveChannel.pid

    /**
     * Contents match only if channel id and favorite both agree, so toggling favorite on an item
     * with the same pid counts as a change.
     */
    private fun isSameItem(old: LineUpItem, new: LineUpItem) =
        old.liveChannel.id == new.liveChannel.id && old.favorite == new.favorite
}
