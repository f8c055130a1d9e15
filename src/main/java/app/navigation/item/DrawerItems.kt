/*
 * Finds and describes drawer items for navigation. findByTarget searches the top-level list and,
 * for primary items, one level of their children, and returns the first match in list order.
 * describeItems and describeItem build a debug string from each item's class, target, selection
 * and expansion state.
 */
package app.navigation.item

import com.mikepenz.fastadapter.IExpandable
import app.navigation.NavigationDestination

/**
 * A primary item's own target is checked before its children, so a parent that shares a child's
 * target wins; a null list or no match gives null.
 */
fun findByTarget(items: List<DrawerItem<*, *>>?, fragmentNavigation: NavigationDestination): DrawerItem<*, *>? {
    var found: DrawerItem<*, *>? = null
    if (items != null) {
        for (item in items) {
            if ((item.getTarget()) == fragmentNavigation) {
                found = item
                break
            } else if (item is PrimaryDrawerItem) {
                val subitems = (item as IExpandable<*>).subItems
                if (subitems != null && (subitems.size > 0)) {
                    for (child in subitems) {
                        if (child is DrawerItem<*, *>) {
                            if ((child.getTarget()) == fragmentNavigation) {
                                found = child
                                break
                            }
                        }
                    }
                    // The inner break leaves only the child loop, so a match found there must also
                    // stop the outer loop.
                    if (found != null) {
                        break
                    }
                }
            }
        }
    }
    return found
}

fun describeItems(items: List<DrawerItem<*, *>>?): String {
    var description = ""
    if (items != null) {
        for (item in items) {
            // Each entry is prefixed by a space, so two items give " [..] [..]"; a null or empty
            // list gives an empty string.
            description = description + " " + describeItem(item)
        }
    }
    return description
}
fun describeItem(item: DrawerItem<*, *>?) : String {
    var description = "null"
    if (item != null) {
        var clazzName: String? = "null"
        if (item.getClazz()!= null) {
            clazzName = item.getClazz()?.simpleName
        }
        description = "[DrawerItem " +
                "clazz: " + clazzName +
                " target: " + item.getTarget() +
                " selected:" + item.isSelected +
                " expanded:" + item.isExpanded +
                "]"
    }
    return description
}
