package com.mikepenz.fastadapter.select

import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem

/** Stand-in of FastAdapter's selection (the library is not served by the registry): one row selected at a time. */
class SelectExtension<Item : IDrawerItem<*>>(private val adapter: FastAdapter<Item>) {

    /** Selects the row at adapter [position], unselecting the others; [fireEvent] tells the click listener. */
    fun select(position: Int, fireEvent: Boolean) {
        val selected = adapter.getItem(position) ?: return
        for (at in 0 until adapter.itemCount) {
            adapter.getItem(at)?.let { it.isSelected = it === selected }
        }
        adapter.notifyDataSetChanged()
        if (fireEvent) adapter.onClickListener?.invoke(null, selected, position)
    }
}

fun <Item : IDrawerItem<*>> FastAdapter<Item>.getSelectExtension(): SelectExtension<Item> = SelectExtension(this)
