/*
 * Reports whether a drawer item is flagged hidden, using one map shared across the process.
 */
package app.ui.style

import drawer.MiniDrawerItem

object DrawerVisibility {

    private val hiddenFlags: MutableMap<Any, Any> = mutableMapOf()

    @JvmStatic
    fun <T : MiniDrawerItem<*>> isHiddenInMiniDrawer(item: T): Boolean {
        // An absent entry or a non-Boolean value reads as not hidden.
        return (hiddenFlags[item] as? Boolean) == true
    }
}
