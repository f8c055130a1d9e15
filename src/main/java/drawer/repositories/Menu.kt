/*
 * Immutable snapshot of the drawer menu: its type, items, selected and expanded item, and an
 * optional profile that defaults to null.
 */
package drawer.repositories

import com.melvero.mca.gvpclient.model.app.Profile
import app.navigation.item.DrawerItem

internal data class Menu(
    val menuType: MenuType2,
    val items: List<DrawerItem<*, *>>,
    val selectedItem: DrawerItem<*, *>?,
    val expandedItem: DrawerItem<*, *>?,
    val profile: Profile? = null
)
