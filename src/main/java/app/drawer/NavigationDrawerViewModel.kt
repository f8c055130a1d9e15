/*
 * Connects the drawer menu repository to the screen through two state flows. browseState carries
 * the item list, profile and selection from each observed Menu, and uiState carries navigation
 * events such as opening an item, settings or logout. A collector started in init receives every
 * Menu, marks the expanded parent, publishes the contents and requests a refresh when the menu is
 * online but incomplete. Clicks are routed by item subtype, and leaf clicks pick a destination by
 * the canonical name of the item's class. Several events write Ready before or after the real
 * state, because a StateFlow ignores a write equal to its current value.
 */
package app.drawer

import app.analytics2.Breadcrumb
import app.breadcrumb.model.ContentSource
import app.catalog2.CatchupUtils
import app.catalog2.DeepLinkingManager
import app.channel.store.ChannelCatalogManager
import app.drawer.NavigationDrawerState.Closed
import app.drawer.NavigationDrawerState.Idle
import app.drawer.NavigationDrawerState.ItemSelected
import app.drawer.NavigationDrawerState.Logout
import app.drawer.NavigationDrawerState.Opened
import app.drawer.NavigationDrawerState.Ready
import app.drawer.NavigationDrawerState.Refreshed
import app.drawer.NavigationDrawerState.Settings2
import app.inject.BaseActivity
import app.navigation.NavigationDestination
import app.navigation.item.DrawerItem
import app.navigation.item.PrimaryDrawerItem
import app.navigation.item.SearchDrawerItem
import app.navigation.item.SecondaryDrawerItem
import app.navigation.item.describeItem
import app.navigation.item.findByTarget
import app.viewmodel2.BaseViewModel
import kotlinx.coroutines.Dispatchers
import com.melvero.mca.go.catchup.activities.CatchupActivity
import com.melvero.mca.go.taltetra.activities.BFFTalteTraActivity
import com.melvero.mca.go.d2p.activities.D2PActivity
import com.melvero.mca.go.thematic.activities.ThematicActivity
import com.melvero.mca.gvpclient.model.app.Profile
import drawer.repositories.MenuManager
import drawer.repositories.Menu
import drawer.repositories.hasKnownType
import drawer.repositories.isOnlineIncomplete
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import navigation.Analytics
import util.log.PayTvLog

/**
 * Dispatchers.Main and the given scope are handed to BaseViewModel, whose launch every coroutine
 * here goes through.
 */
internal class NavigationDrawerViewModel(
    private val drawerRepository: MenuManager,
    private val getCatalogInfoUseCase: ChannelCatalogManager,
    coroutineScope: CoroutineScope
) : BaseViewModel(Dispatchers.Main, coroutineScope) {

    /**
     * Stays Idle until the first Menu with a known type arrives, and from then on holds the
     * ShowContents built by updateItems.
     */
    private val mutableItems = MutableStateFlow<BrowseState>(BrowseState.Idle)
    val browseState = mutableItems.asStateFlow()

    /**
     * Starts at Opened, the same value dismissDrawer writes.
     */
    private val mutableState = MutableStateFlow<NavigationDrawerState>(Opened)
    val uiState = mutableState.asStateFlow()

    val selectedItem
        get() = drawerRepository.selectedItem

    /**
     * Runs once per instance; each Menu emission goes through DrawerStateCollector.
     */
    init {
        launch {
            drawerRepository.observeMenu().collect(DrawerStateCollector())
        }
    }

    fun isMenuOpen() = drawerRepository.hasSelection()

    /**
     * Reset runs before refresh inside one coroutine, so the refresh starts from a cleared
     * repository; a Menu the repository then emits reaches the screen through the collector set up
     * in init.
     */
    fun invalidateMenu() {
        PayTvLog.d("invalidateMenu")

        launch {
            drawerRepository.reset()
            drawerRepository.refreshMenu()
        }
    }

    /** The profile header was tapped: the profile screen opens. */
    fun onProfileSelected() {
        PayTvLog.d("onProfileSelected")
        // Ready is written first so that Refreshed counts as a change even right after an earlier
        // Refreshed; a slow collector may see only Refreshed.
        mutableState.value = Ready
        mutableState.value = Refreshed
    }

    /**
     * The handler runs first and the optional analytics event after it, even when the handler
     * returned early; an item matching none of the three subtypes only triggers the analytics
     * event.
     */
    fun onItemDrawerClicked(drawerItem: DrawerItem<*, *>, withBIEvent: Boolean = false) {

        launch {

            PayTvLog.d("onItemDrawerClicked(): drawerItem=${describeItem(drawerItem)}")

            when (drawerItem) {

                is PrimaryDrawerItem -> handleExpandableItem(drawerItem)

                is SecondaryDrawerItem -> handleItemSelected(drawerItem)

                is SearchDrawerItem -> handleItemRemoved(drawerItem)
            }

            if (withBIEvent) {
                DrawerAnalytics.onItemSelected(drawerItem)
            }
        }
    }

    private fun handleItemSelected(drawerItem: SecondaryDrawerItem) {
        PayTvLog.d("handleDrawerItemSelected(): drawerItem=${describeItem(drawerItem)}")
        handleDrawerItemClick(drawerItem)
    }

    private fun handleExpandableItem(drawerItem: PrimaryDrawerItem) {

        PayTvLog.d("handleExpandableItem(): drawerItem=${describeItem(drawerItem)} ")

        // A primary item without sub-items behaves like a leaf and navigates; one with sub-items
        // only changes expansion in the repository, passing itself to removeItem when expanded and
        // null otherwise.
        if (drawerItem.subItems.isEmpty()) {
            handleDrawerItemClick(drawerItem)
        } else if (drawerItem.isExpanded) {
            drawerRepository.removeItem(drawerItem)
        } else {
            drawerRepository.removeItem(null)
        }
    }

    private fun handleItemRemoved(drawerItem: SearchDrawerItem) {
        PayTvLog.d("handleDrawerItemRemoved()")
        // The item is stored first, then uiState passes through Ready so that Closed is emitted
        // even if it was already the current value.
        drawerRepository.addItem(drawerItem)
        mutableState.value = Ready
        mutableState.value = Closed
    }

    fun resetDrawer() {
        launch { drawerRepository.reset() }
    }

    fun dismissDrawer() {
        // Opened is also the initial value, so this write emits nothing when uiState already holds
        // Opened.
        mutableState.value = Opened
    }

    /**
     * When no item matches the target, findByTarget yields null and nothing happens; a match
     * follows the user click path, without an analytics event.
     */
    fun selectTarget(target: NavigationDestination) {
        findByTarget(drawerRepository.items, target)?.let { item ->
            onItemDrawerClicked(item)
        }
    }

    fun updateDrawer() {
        PayTvLog.d("updateDrawer()")
        launch { drawerRepository.refreshMenu() }
    }

    fun updateProfile() {
        launch {
            drawerRepository.loadMenu()
        }
    }

    fun onFragmentNavigation(fragmentNavigation: NavigationDestination) {
        drawerRepository.setNavigation(fragmentNavigation)
    }

    private fun handleDrawerItemClick(drawerItem: DrawerItem<*, *>) {

        val contentClass = drawerItem.getClazz()
        // A null class gives an empty name, which matches none of the activity branches below and
        // falls through to else, emitting ItemSelected.
        val activityName = contentClass?.canonicalName ?: ""

        PayTvLog.d("handleDrawerItemClick()\n\tselectedItem=${describeItem(selectedItem)}\n\tdrawerItem=${describeItem(drawerItem)}")

        // Clicking the current selection again only emits Idle, before anything is stored or
        // opened.
        if (selectedItem == drawerItem) {
            /* selected fragment should not be refreshed */
            mutableState.value = Idle
            return
        }

        // The item is stored before the catchup and logout checks, so those early returns leave it
        // recorded; they also skip the final Ready write.
        drawerRepository.addItem(drawerItem)

        if (CatchupUtils.isCatchup(drawerItem.getChannel())) {
            CatchupUtils.openCatchup(drawerItem.getChannel(), ContentSource.CATCHUP)
            return
        }

        if (drawerItem.getTarget() == NavigationDestination.LOGOUT) {
            mutableState.value = Logout
            return
        }

        // Items without a channel pass -1L to the channel lookups below.
        val channelId = drawerItem.getChannel()?.id ?: -1L

        // Names are compared exactly, so a subclass of one of these activities falls through to
        // else.
        when (activityName) {
            ThematicActivity::class.java.canonicalName -> Analytics.openThematic(
                getCatalogInfoUseCase.getChannelById(channelId),
                null,
                false,
                Breadcrumb()
            )
            BFFTalteTraActivity::class.java.canonicalName -> Analytics.openTalteTra(
                getCatalogInfoUseCase.getChannelById(channelId),
                false,
                Breadcrumb()
            )
            CatchupActivity::class.java.canonicalName -> Analytics.openCatchup(channelId, false)
            BaseActivity::class.java.canonicalName -> mutableState.value = Settings2
            // ItemSelected is a plain class, so each new instance already differs from the
            // previous one; the Idle written before it is seen only by a collector fast enough to
            // catch it.
            D2PActivity::class.java.canonicalName -> {
                mutableState.value = Idle
                mutableState.value = ItemSelected(drawerItem)
            }
            else -> mutableState.value = ItemSelected(drawerItem)
        }

        // Every branch that reaches this line ends with Ready, including the analytics-only ones,
        // so the state a branch set can be replaced immediately for a slow collector.
        mutableState.value = Ready
    }

    private fun updateItems(
        items: List<DrawerItem<*, *>>,
        profile: Profile?,
        selectedItem: DrawerItem<*, *>?
    ) {
        PayTvLog.d("updateItems()\n\tselectedItem=${describeItem(selectedItem)}")
        mutableItems.value = BrowseState.ShowContents(items, profile, selectedItem)
    }

    /**
     * Declared inner so that emit can call updateItems and updateDrawer on this view model.
     */
    private inner class DrawerStateCollector : FlowCollector<Menu> {

        override suspend fun emit(value: Menu) {

            PayTvLog.d(
                "collect()\n\t" +
                    "state=${value.javaClass.simpleName}\n\t" +
                    "expandedItem=${describeItem(value.expandedItem)}\n\t" +
                    "selectedItem=${describeItem(value.selectedItem)}"
            )

            // A Menu of unknown type publishes nothing, but the online-incomplete check below
            // still runs for it.
            if (value.hasKnownType) {

                for (item in value.items) {

                    // With no selection, or a parent that is not a DrawerItem, this is null and
                    // the loop expands nothing.
                    val parentItem = value.selectedItem?.parent as? DrawerItem<*, *>

                    PayTvLog.d("value.selectedItem.getParent()=${parentItem?.let { describeItem(it) }}")

                    // An item is marked expanded only when it is both the Menu's expanded item and
                    // the selected item's parent; this loop never sets isExpanded back to false.
                    if (item == value.expandedItem && item == parentItem) {
                        item.isExpanded = true
                    }
                }

                // Runs on each Menu with a known type, before the new contents are published.
                DeepLinkingManager.navigateToDeepLinkIfNeeded()

                updateItems(value.items, value.profile, value.selectedItem)
            }

            if (value.isOnlineIncomplete) {
                PayTvLog.d("updating drawer items because mode is ${value.menuType}")
                // The refresh can emit a new Menu, which comes back through this collector.
                updateDrawer()
            }
        }
    }
}
