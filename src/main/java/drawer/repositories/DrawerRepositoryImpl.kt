/*
 * Builds the navigation drawer menu and publishes each version of it through a shared
 * MutableStateFlow<Menu>, which observers read through observeMenu. refreshMenu checks
 * connectivity, geo-blocking and D2P availability, then calls initNavigationDrawer only when the
 * published menu type no longer fits. That method builds one of two menus: an offline menu holding
 * just the D2P item, or an online menu of home, optional TV guide, subscribed channels, optional
 * MyTV and D2P, account and logout items. addItem, removeItem and setNavigation set selection or
 * expansion flags on the current items in place and republish a copy. lastSelectedItem and
 * selectedParentItem survive rebuilds until reset clears them.
 */
package drawer.repositories

import app.channel.store.ChannelCatalogManager
import app.channel.store.GetCatalogUseCase
import drawer.repositories.Menu
import app.channel3.getHomeActivity
import app.checks.GetApplicationChecksCurrentStateUseCase
import app.error.GVPClientException
import app.navigation.NavigationItemFactory
import app.navigation.NavigationDestination
import app.navigation.item.DrawerItem
import app.navigation.item.describeItem
import app.navigation.item.describeItems
import app.navigation.item.findByTarget
import app.profile.GetProfileUseCase
import app.session3.GetSessionUseCase
import app.session4.AppPreferences
import authentication.repository.toSessionOrNull
import app.result.unwrap
import catalog.CatalogState
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel
import com.melvero.mca.gvpclient.model.type.CheckState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.koin.core.component.KoinComponent
import util.log.PayTvLog
import drawer.repositories.MenuType2 as MenuType

/**
 * Every menu change goes through publishMenu into the injected _menuStatus, so other holders of
 * that flow see each state. The lambda flags are read again on each rebuild, not cached.
 */
internal class DrawerRepositoryImpl(
    private val _menuStatus: MutableStateFlow<Menu>,
    private val getCurrentProfileUseCase: GetProfileUseCase,
    private val getSessionUseCase: GetSessionUseCase,
    private val isLiveEnabled: suspend () -> Boolean,
    private val isD2pAppEnabled: () -> Boolean,
    private val isGeoBlocked: () -> Boolean,
    private val isMyTVEnabled: () -> Boolean,
    private val getApplicationChecksCurrentStateUseCase: GetApplicationChecksCurrentStateUseCase,
    private val getCatalogInfoUseCase: ChannelCatalogManager,
    private val getCatalogUseCase: GetCatalogUseCase
) : MenuManager, KoinComponent {

    /**
     * These fields outlive each published Menu and carry the selection across rebuilds.
     */
    private var lastSelectedItem: DrawerItem<*, *>? = null
    /**
     * The expanded parent of the selection. markSelected sets it when a sub-item matches, and
     * removeItem sets it to the expanded item.
     */
    private var selectedParentItem: DrawerItem<*, *>? = null

    private val menuStatus: StateFlow<Menu> = _menuStatus

    /**
     * Each access calls the factory again, so every rebuild gets fresh item objects. Matching old
     * selections against them depends on DrawerItem equality.
     */
    private val settingsItem
        get() = NavigationItemFactory.createMyAccountItem()
    private val myTvItem
        get() = NavigationItemFactory.createMyTvItem()

    /**
     * Initializes the DrawerMenu with all its respective items depending of
     * if the application is on Offline Mode ( network connection )
     * or OnLine
     */
    private suspend fun initNavigationDrawer(isOfflineAndD2pEnabled: Boolean) {
        PayTvLog.d("initNavigationDrawer")
        val navItems = mutableListOf<DrawerItem<*, *>>()
        // The offline menu has no selection and no profile. lastSelectedItem is left alone so the
        // online rebuild can restore it.
        if (isOfflineAndD2pEnabled) {
            navItems.add(homeD2PItem)
            publishMenu(
                Menu(
                    menuType = MenuType.OFFLINE,
                    items = navItems,
                    selectedItem = null,
                    expandedItem = null
                )
            )
            return
        } else {
            var finalMenuType = MenuType.ONLINE

            // Without a session nothing is published, so observers keep the previous menu.
            if (getSessionUseCase().toSessionOrNull() == null) {
                PayTvLog.d("initNavigationDrawer> no session")
                return
            }

            val homeItem = menuItem
            navItems.add(homeItem)

            if (isLiveEnabled()) navItems.add(NavigationItemFactory.createTvGuideItem())
            // This suspends until the first catalog state is handled. Channels therefore land
            // after home and TV guide and before MyTV. An error, or an empty channel list, lowers
            // the type to ONLINE_INCOMPLETE. Any other first state calls neither callback, which
            // leaves the type ONLINE with no channels.
            getMenuChannels(onError = {
                PayTvLog.d("initNavigationDrawer> menu channels error")
                finalMenuType = MenuType.ONLINE_INCOMPLETE
            }, onLoaded = { drawerChannels ->
                drawerChannels.forEach {
                    navItems.add(NavigationItemFactory.createChannelItem(it))
                }
                if (drawerChannels.isEmpty()) {
                    finalMenuType = MenuType.ONLINE_INCOMPLETE
                }
            })
            if (isMyTVEnabled()) navItems.add(myTvItem)
            if (isD2pAvailable()) navItems.add(homeD2PItem)
            navItems.add(settingsItem)
            navItems.add(footerItem)

            val profile = getCurrentProfileUseCase().unwrap()

            // When switching from OFFLINE, the published selection is null. For example, if the
            // D2P item was last chosen offline, lastSelectedItem still holds it and it is
            // reselected in the online menu.
            val selectedItemBeforeReload = if (_menuStatus.value.menuType == MenuType.OFFLINE) {
                // Replacing OFFLINE items by ONLINE items
                // Last used item is maintained in lastSelectedItem
                lastSelectedItem
            } else {
                when {
                    // contains relies on equality because the new list holds fresh instances, not
                    // the published ones.
                    _menuStatus.value.selectedItem != null && navItems.contains(_menuStatus.value.selectedItem) -> {
                        // if the selectedItemBeforeReload is in the Menu, the item is taken directly from menuStatus
                        _menuStatus.value.selectedItem
                    }

                    lastSelectedItem != null -> {
                        // otherwise the last selected item is kept
                        lastSelectedItem
                    }

                    // nothing selected yet: the home item is selected
                    else -> homeItem
                }
            }
            // The parent is kept as expanded only if it is a DrawerItem currently flagged
            // expanded. markSelected below may still replace it when the selection is found as a
            // sub-item.
            if (selectedItemBeforeReload != null) {
                lastSelectedItem = selectedItemBeforeReload
                val parentItem = selectedItemBeforeReload.parent
                selectedParentItem = if (parentItem is DrawerItem<*, *> && parentItem.isExpanded) {
                    parentItem
                } else {
                    null
                }
            } else {
                selectedParentItem = null
            }

            PayTvLog.d("selectedItemBeforeReload: ${selectedItemBeforeReload?.getTarget()}")
            PayTvLog.d("lastSelectedItem: ${lastSelectedItem?.getTarget()}")
            PayTvLog.d("selectedParentItem: ${selectedParentItem?.getTarget()}")

            // markSelected also sets lastSelectedItem to the matching instance in the new list.
            publishMenu(
                Menu(
                    menuType = finalMenuType,
                    items = markSelected(navItems, selectedItemBeforeReload),
                    selectedItem = selectedItemBeforeReload,
                    expandedItem = selectedParentItem,
                    profile = profile
                )
            )
        }
    }

    private suspend fun isConnected(): Boolean =
        getApplicationChecksCurrentStateUseCase().network == CheckState.CHECKED

    private fun isD2pAvailable(): Boolean =
        isD2pAppEnabled() || AppPreferences.isD2pActive

    private suspend fun isOfflineAndD2pEnabled(): Boolean {
        val isConnected = isConnected()
        // This is true only when D2P is available and the device is either disconnected or
        // geo-blocked. Examples: connected and not blocked gives false; disconnected with D2P
        // active gives true; D2P unavailable always gives false.
        return !(isConnected && !isGeoBlocked() || !isD2pAvailable())
    }

    private fun clearSelection() {
        lastSelectedItem = null
        selectedParentItem = null
    }

    private fun markSelected(
        items: List<DrawerItem<*, *>>,
        it: DrawerItem<*, *>?
    ): List<DrawerItem<*, *>> {
        // A null target leaves every flag unchanged. Otherwise each top-level flag is reset.
        // Sub-items are reset and searched only under parents that are not the target themselves.
        // The list is changed in place and returned as the same object.
        it?.let { item ->
            items.forEach { drawer ->
                drawer.isSelected = false
                if (drawer == item) { // Element is highlighted
                    drawer.isSelected = true
                    lastSelectedItem = drawer
                    PayTvLog.d("Selected: ${describeItem(drawer)}")
                } else { // Element could be in subMenu
                    if (drawer.subItems.isNotEmpty()) {
                        drawer.subItems.forEach { child ->
                            child.isSelected = false
                            if (child == item) {
                                child.isSelected = true
                                // When a sub-item matches, its parent becomes the expanded item.
                                lastSelectedItem = child as DrawerItem<*, *>
                                selectedParentItem = drawer
                                PayTvLog.d("Selected: ${describeItem(child)}")
                            }
                        }
                    }
                }
            }
        }
        return items
    }

    private fun updateItemState(
        items: List<DrawerItem<*, *>>,
        drawerItem: DrawerItem<*, *>?
    ): List<DrawerItem<*, *>> {
        // This copies the argument's expanded flag onto the equal item in the list, which matters
        // when the two are different instances. A null argument changes nothing.
        drawerItem?.let { item ->
            items.forEach { drawer ->
                if (drawer == item) {
                    drawer.isExpanded = item.isExpanded
                    PayTvLog.d("Expanded: ${describeItem(drawer)}")
                    selectedParentItem = item
                }
            }
        }
        return items
    }

    private fun publishMenu(menu: Menu) {
        PayTvLog.d("Publishing: ${menu.describe()}")
        _menuStatus.value = menu
    }

    private suspend fun getMenuChannels(
        onError: (GVPClientException) -> Unit,
        onLoaded: (List<QuadezoChannel>) -> Unit
    ) {
        // withContext returns only after the launched child finishes. cancel() inside collect
        // cancels that child after its first emission, which ends the otherwise open-ended
        // collection. Both callbacks run on the IO dispatcher.
        withContext(Dispatchers.IO) {
            launch {
                // Only the first catalog state is handled, then the collecting scope is cancelled
                getCatalogUseCase.getState().collect {
                    when (it) {
                        CatalogState.CHANNELS_INFO_READY ->
                            onLoaded(getCatalogInfoUseCase.getSubscribedChannels())
                        CatalogState.ERROR -> onError(GVPClientException("Menu channels error"))
                    }
                    cancel()
                }
            }
        }
    }

    override fun addItem(drawerItem: DrawerItem<*, *>) {
        // The flags are changed on the objects already published, and then a copy carrying the new
        // selectedItem is emitted.
        val markedItems = markSelected(_menuStatus.value.items, drawerItem)
        PayTvLog.d("addItem> Selected Item: ${describeItem(drawerItem)}")
        PayTvLog.d("addItem> items: ${describeItems(markedItems)}")
        publishMenu(
            _menuStatus.value.copy(
                selectedItem = drawerItem,
                items = markedItems
            )
        )
        // This replaces the instance markSelected stored with the argument itself.
        lastSelectedItem = drawerItem
    }

    override suspend fun loadMenu() {
        PayTvLog.d("loadMenu")
        // Only load profile on OnLine menus.
        if (_menuStatus.value.menuType == MenuType.ONLINE) {
            val profile = getCurrentProfileUseCase().unwrap()
            publishMenu(_menuStatus.value.copy(profile = profile))
        }
    }

    /**
     * A null argument publishes a null expandedItem and leaves item flags untouched.
     */
    override fun removeItem(drawerItem: DrawerItem<*, *>?) {
        val markedItems =
            updateItemState(_menuStatus.value.items, drawerItem)
        PayTvLog.d("removeItem> Expanded Item: ${describeItem(drawerItem)}")
        PayTvLog.d("removeItem> items: ${describeItems(markedItems)}")
        publishMenu(
            _menuStatus.value.copy(
                expandedItem = drawerItem,
                items = markedItems
            )
        )
        selectedParentItem = drawerItem
    }

    override fun observeMenu(): StateFlow<Menu> = menuStatus

    override suspend fun refreshMenu() {
        val isOfflineAndD2pEnabled = isOfflineAndD2pEnabled()
        val isConnected = isConnected()

        PayTvLog.d("refreshMenu> isOfflineAndD2pEnabled: $isOfflineAndD2pEnabled")
        PayTvLog.d("refreshMenu> menuStatus.menuType: ${_menuStatus.value.menuType}")

        // A rebuild happens only when the state is stale: offline-eligible while the menu is not
        // OFFLINE, or connected while it is not ONLINE. Example: connected, not geo-blocked and
        // already ONLINE, so both parts are false and nothing is rebuilt. Connected with an
        // ONLINE_INCOMPLETE menu triggers a rebuild.
        if (!(isOfflineAndD2pEnabled && _menuStatus.value.menuType != MenuType.OFFLINE)
            && !(isConnected && _menuStatus.value.menuType != MenuType.ONLINE)
        ) {
            return
        }

        initNavigationDrawer(isOfflineAndD2pEnabled)
    }

    override fun setNavigation(fragmentNavigation: NavigationDestination) {
        // If no current item has that target, nothing is selected or published.
        findByTarget(_menuStatus.value.items, fragmentNavigation)?.let {
            addItem(it)
        }
    }

    override val items: List<DrawerItem<*, *>>
        get() = _menuStatus.value.items


    /**
     * @return true if offline mode
     */
    override fun hasSelection(): Boolean =
        observeMenu().value.menuType == MenuType.OFFLINE

    /**
     * Each access creates a fresh home item for whatever getHomeActivity returns at that moment.
     */
    private val menuItem
        get() = NavigationItemFactory.createHomeItem(getHomeActivity())
    private val homeD2PItem
        get() = NavigationItemFactory.createD2pItem()
    private val footerItem
        get() = NavigationItemFactory.createLogoutItem()

    /**
     * @return the current selected item
     */
    override val selectedItem: DrawerItem<*, *>?
        get() = _menuStatus.value.selectedItem

    /**
     * Removes Profile information from Menu and publishes. MenuType returned to
     * MenuType.UNKNOWN
     */
    override suspend fun reset() {
        // The empty menu is published before the selection fields are cleared, so the next rebuild
        // starts with home selected.
        PayTvLog.d("reset")
        publishMenu(
            Menu(
                menuType = MenuType.UNKNOWN,
                items = emptyList(),
                selectedItem = null,
                expandedItem = null
            )
        )
        clearSelection()
    }

}
