/*
 * Lists the states the drawer view model pushes through uiState; only ItemSelected carries data,
 * namely the drawer item that was chosen.
 */
package app.drawer

import app.navigation.item.DrawerItem

sealed class NavigationDrawerState {

    object Idle : NavigationDrawerState()

    object Ready : NavigationDrawerState()

    object Opened : NavigationDrawerState()

    object Logout : NavigationDrawerState()

    object Closed : NavigationDrawerState()

    object Settings2 : NavigationDrawerState()

    object Refreshed : NavigationDrawerState()

    class ItemSelected(
        val drawerItem: DrawerItem<*, *>
    ) : NavigationDrawerState()
}
