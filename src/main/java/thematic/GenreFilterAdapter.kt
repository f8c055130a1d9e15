package thematic

import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import order.OrderItem

/**
 * The check-box list of a filter card (orders, genres, sub-channels): at most one entry is checked.
 * A tap on another entry checks it, a tap on the checked one clears it; each tap reports the
 * entry's id and whether it is checked now.
 */
class GenreFilterAdapter(
    private val elements: List<OrderItem>,
    currentOrderId: Long,
    private val onSelectedChanged: (id: Long, checked: Boolean) -> Unit
) : RecyclerView.Adapter<GenreFilterAdapter.Holder>() {

    var selectedId: Long = currentOrderId
        private set

    class Holder(val checkBox: CheckBox) : RecyclerView.ViewHolder(checkBox)

    /** Checks the entry [id] (none when no entry has it), as the screen's state says. */
    fun updateSelection(id: Long, notify: Boolean) {
        selectedId = id
        if (notify) notifyDataSetChanged()
    }

    override fun getItemCount(): Int = elements.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(CheckBox(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val element = elements[position]
        with(holder.checkBox) {
            setOnCheckedChangeListener(null)
            text = element.title
            isChecked = element.id == selectedId
            setOnCheckedChangeListener { _, checked ->
                val previous = elements.indexOfFirst { it.id == selectedId }
                selectedId = if (checked) element.id else NONE
                if (previous >= 0 && previous != holder.bindingAdapterPosition) notifyItemChanged(previous)
                onSelectedChanged(element.id, checked)
            }
        }
    }

    private companion object {
        const val NONE = -1L
    }
}
