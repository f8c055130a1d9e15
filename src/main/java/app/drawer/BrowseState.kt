/*
 * Models the drawer's browse screen as either idle or showing items, a profile and the selected
 * item.
 */
package app.drawer

import app.navigation.item.DrawerItem
import com.melvero.mca.gvpclient.model.app.Profile

sealed class BrowseState {
    object Idle : BrowseState()

    data class ShowContents(
        val items: List<DrawerItem<*, *>>,
        val profile: Profile?,
        val selectedItem: DrawerItem<*, *>?
    ) : BrowseState()
}
