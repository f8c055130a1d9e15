/*
 * Callback reporting the clicked popover entry together with its popover view.
 */
package app.actions.model

import app.actions.PopoverData

interface PopoverItemListener {
    fun onItemClick(view: PopoverView?, action: PopoverData?)
}
