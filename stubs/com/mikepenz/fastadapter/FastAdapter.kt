package com.mikepenz.fastadapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import adapter.ExpandableItem
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem

/**
 * Stand-in of the FastAdapter library under MaterialDrawer (neither is served by the registry):
 * the side menu's rows after an optional header view, each expanded row followed by its sub-rows.
 * A tap on a row goes to [onClickListener] with the row's adapter position.
 */
class FastAdapter<Item : IDrawerItem<*>> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var headerView: View? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    var onClickListener: ((View?, Item, Int) -> Boolean)? = null

    private var items: List<Item> = emptyList()

    fun setNewList(items: List<Item>) {
        this.items = items
        notifyDataSetChanged()
    }

    /** The rows shown: the top rows, each expanded one followed by its sub-rows. */
    @Suppress("UNCHECKED_CAST")
    private val shown: List<Item>
        get() = items.flatMap { item ->
            val sub = (item as? ExpandableItem<*>)?.takeIf { it.isExpanded }?.subItems.orEmpty()
            listOf(item) + sub.map { it as Item }
        }

    private val headerCount: Int get() = if (headerView != null) 1 else 0

    fun getItem(position: Int): Item? = shown.getOrNull(position - headerCount)

    override fun getItemCount(): Int = headerCount + shown.size

    override fun getItemViewType(position: Int): Int =
        if (position < headerCount) HEADER_TYPE else getItem(position)!!.type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == HEADER_TYPE) {
            val header = headerView!!
            (header.parent as? ViewGroup)?.removeView(header)
            return object : RecyclerView.ViewHolder(header) {}
        }
        val item = shown.first { it.type == viewType }
        val view = LayoutInflater.from(parent.context).inflate(item.layoutId, parent, false)
        return item.createViewHolder(view) as RecyclerView.ViewHolder
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position) ?: return
        (item as IDrawerItem<RecyclerView.ViewHolder>).bindView(holder, emptyList())
        holder.itemView.setOnClickListener { v ->
            val at = holder.bindingAdapterPosition
            getItem(at)?.let { onClickListener?.invoke(v, it, at) }
        }
    }

    private companion object {
        const val HEADER_TYPE = -1
    }
}
