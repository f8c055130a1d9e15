/*
 * Derived checks on a Menu and a one-line text description of it, with item formatting handed to
 * describeItem.
 */
package drawer.repositories

import app.navigation.item.describeItem

internal val Menu.isOnlineIncomplete: Boolean get() = menuType == MenuType2.ONLINE_INCOMPLETE

/**
 * ONLINE_INCOMPLETE still counts as a known type here.
 */
internal val Menu.hasKnownType: Boolean get() = menuType != MenuType2.UNKNOWN

/**
 * Only the profile's name is printed, and a null profile prints as null.
 */
internal fun Menu.describe(): String = ("Menu type= $menuType" +
        " items size= ${items.size}" +
        " selectedItem= ${describeItem(selectedItem)}" +
        " expandedItem= ${describeItem(expandedItem)}" +
        " profile= ${profile?.name}")
