/*
 * Contract for loading, refreshing and resetting drawer menu state, publishing it as a StateFlow
 * of Menu snapshots, and adding or removing its items.
 */
package drawer.repositories

import kotlinx.coroutines.flow.StateFlow
import app.navigation.item.DrawerItem
import app.navigation.NavigationDestination

internal interface MenuManager {
    suspend fun loadMenu()
    suspend fun refreshMenu()
    suspend fun reset()
    fun hasSelection(): Boolean
    fun observeMenu(): StateFlow<Menu>

    val items: List<DrawerItem<*, *>>
    val selectedItem: DrawerItem<*, *>?

    fun setNavigation(fragmentNavigation: NavigationDestination)

    fun addItem(drawerItem: DrawerItem<*, *>)
    /**
     * Takes a nullable item, unlike addItem.
     */
    fun removeItem(drawerItem: DrawerItem<*, *>?)
}
