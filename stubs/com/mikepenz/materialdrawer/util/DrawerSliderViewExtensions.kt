package com.mikepenz.materialdrawer.util

import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem
import com.mikepenz.materialdrawer.widget.MaterialDrawerSliderView

/** Stand-in of MaterialDrawer's helper (the library is not served by the registry): shows [items] in the slider. */
fun MaterialDrawerSliderView.setItems(vararg items: IDrawerItem<*>) {
    adapter.setNewList(items.toList())
}
