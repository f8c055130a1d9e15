/*
 * Drives the side navigation drawer: it fills the drawer slider found in the hosting activity's
 * layout, with a ProfileView as its header, and then collects two view-model flows. Browse state
 * carries the drawer items and the profile, and UI state carries navigation actions that become
 * calls on the hosting BaseActivity. Every handled UI state is followed by dismissDrawer on the
 * view model. Event-bus delivery is limited to the resumed period, and the public methods only
 * forward to the view model.
 */
package zc

import com.mikepenz.fastadapter.select.getSelectExtension
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.inject.BaseActivity
import app.registry.register
import app.registry.unregister
import com.mikepenz.materialdrawer.widget.MaterialDrawerSliderView
import com.melvero.mca.go.common.widgets.layouts.ProfileView
import com.melvero.mca.go.profile.activities.ProfileActivity
import com.melvero.mca.gvpclient.model.app.Profile
import app.drawer.BrowseState
import app.drawer.NavigationDrawerState
import app.drawer.NavigationDrawerViewModel
import app.navigation.item.DrawerItem
import app.navigation.item.describeItem
import com.mikepenz.materialdrawer.util.setItems
import app.events.OpenTargetEvent
import app.channel3.makeGone
import app.channel3.makeVisible
import app.channel3.startActivity
import app.security.launchAndCollect
import util.log.PayTvLog
import app.navigation.NavigationDestination
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.scope.ScopeFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.greenrobot.eventbus.Subscribe
import com.melvero.mca.go.R

class NavigationDrawerFragment : ScopeFragment() {

    private var profileView: ProfileView? = null
    private var drawerSliderView: MaterialDrawerSliderView? = null
    private val viewModel: NavigationDrawerViewModel by viewModel()

    private fun handleUiState(uiState: NavigationDrawerState) {
        PayTvLog.i("handleUiState. uiState: $uiState")

        // A null activity returns here, so dismissDrawer is skipped for this state. A non-null
        // host that is not a BaseActivity makes the cast throw.
        val activity = activity as BaseActivity? ?: return
        when (uiState) {
            NavigationDrawerState.Idle -> {
                with(activity) {
                    clearBackStack()
                    closeDrawer()
                    onSessionReady()
                }
            }

            NavigationDrawerState.Ready ->
                activity.closeDrawer()

            NavigationDrawerState.Logout ->
                activity.run {
                    isMainContentVisible()
                    logout(true)
                }

            is NavigationDrawerState.ItemSelected ->
                activity.run {
                    isMainContentVisible()
                    openDrawerItemClass(uiState.drawerItem)
                }

            NavigationDrawerState.Settings2 ->
                activity.openSettings()

            NavigationDrawerState.Refreshed ->
                activity.run {
                    isMainContentVisible()
                    openProfileActivity()
                    shouldClosePlayer()
                }

            NavigationDrawerState.Closed ->
                activity.refreshIfNeeded()

            NavigationDrawerState.Opened -> Unit
        }
        // Runs after every branch, including Opened, so the view model is told to dismiss the
        // drawer after any handled state.
        viewModel.dismissDrawer()
    }

    private fun handleProfileState(uiState: BrowseState) {
        PayTvLog.i("handleProfileState. uiState: $uiState activity: $activity")
        when (uiState) {
            is BrowseState.ShowContents -> {
                PayTvLog.i("Updating profile: ${uiState.profile}")

                updateDrawerItems(uiState.items)
                updateProfile(uiState.profile)
            }

            BrowseState.Idle -> Unit
        }.also {
            // Exhaustive when statements
        }
    }

    private fun initViewModelObservers() {
        PayTvLog.i("initViewModelObservers")
        // Browse state is launched before UI state, so the items and header are wired to their
        // handler first.
        launchAndCollect(viewModel.browseState) { handleProfileState(it) }
        launchAndCollect(viewModel.uiState) { handleUiState(it) }
    }

    private fun initViews(savedInstanceState: Bundle?) {
        activity?.let {
            // Created before configureDrawer because configureDrawer installs this instance as the
            // drawer's header view.
            profileView = ProfileView(it).apply {
                setOnClickListener(::onProfileClicked)
            }
            // The slider is looked up in the activity's layout, not in this fragment's view, so
            // the activity must already contain drawerView when onCreate runs.
            drawerSliderView = it.findViewById(R.id.drawerView)

            drawerSliderView?.let { drawerView ->
                configureDrawer(savedInstanceState, drawerView)
            }
            // Each layout pass of the slider puts the item list back at y = 0 through
            // onLayoutChanged.
            drawerSliderView?.addOnLayoutChangeListener(::onLayoutChanged)
            configureRecyclerView()
        }
    }

    private fun onProfileClicked(v: View) {
        viewModel.onProfileSelected()
    }

    private fun configureDrawer(savedInstanceState: Bundle?, drawerView: MaterialDrawerSliderView) {
        drawerView.apply {
            customWidth = resources.getDimensionPixelSize(R.dimen.size_280)
            setSavedInstance(savedInstanceState)
            headerDivider = false
            headerPadding = false
            // The ProfileView instance serves as the header only, so no sticky header is set.
            stickyHeaderView = null
            hasStableIds = true
            headerView = profileView
            // The view model decides what a click means. Returning true reports the click as
            // handled to the drawer library.
            onDrawerItemClickListener = { _, drawerItem, _ ->
                viewModel.onItemDrawerClicked(drawerItem as DrawerItem<*, *>, true)
                true
            }
        }
    }

    private fun onLayoutChanged(
        v: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Only the list's vertical position is checked; the layout bounds passed in are ignored.
        if (drawerSliderView?.recyclerView?.y != 0f) {
            drawerSliderView?.recyclerView?.y = 0f
        }
    }

    private fun openDrawerItemClass(itemClass: DrawerItem<*, *>) {
        // Items whose getClazz returns null open nothing. Otherwise that class is started without
        // finishing the current activity.
        itemClass.getClazz()?.run {
            PayTvLog.d(
                "openDrawerClass. clazz: $this"
            )
            (activity as? AppCompatActivity)?.startActivity(it = this, bundle = null, finish = false)
        }
    }

    private fun openProfileActivity() {
        (activity as? AppCompatActivity)?.startActivity(
            it = ProfileActivity::class.java,
            finish = false
        )
    }

    private fun updateDrawerItems(items: List<DrawerItem<*, *>>) {
        PayTvLog.v("updateDrawerItems ${items.size}")

        describeItem(items.firstOrNull { it.isSelected })

        drawerSliderView?.run {
            setItems(*items.toTypedArray())
            // The flag is cleared before select so the call applies the selection itself. The
            // adapter index is one higher than the list index because the header comes first, so a
            // selected item at index 2 is selected at adapter position 3. Passing false fires no
            // click event, so onItemDrawerClicked is not called again.
            val pos = items.indexOfFirst { it.isSelected }
            if (pos != -1) {
                items[pos].isSelected = false
                adapter.getSelectExtension().select(pos + 1, false)
            }
            // setItems inserts no sub-items for an item that comes expanded, so it is expanded here.
            items.filter { it.isExpanded }.forEach {
                // Cleared first so expand acts on the item and inserts its sub-items, using the
                // item's position in the adapter.
                it.isExpanded = false
                expandableExtension.expand(adapter.getPosition(it))
            }
        }
    }

        private fun updateProfile(profile: Profile?) {
            PayTvLog.i("updateProfile ${profile?.name}")

            // A null profile hides the header instead of leaving the previous profile shown.
            profileView?.apply {
                profile?.let {
                    setProfile(it)
                    makeVisible()
                } ?: makeGone()
            }
        }

    private fun configureRecyclerView() {
        drawerSliderView?.recyclerView?.apply {
            overScrollMode = View.OVER_SCROLL_NEVER
            isVerticalScrollBarEnabled = false
        }
    }

    /**
     * Back navigation is reported as possible exactly when the view model says the menu is open.
     */
    fun canNavigateBack() =
        viewModel.isMenuOpen()

    fun resetSelection() {
        viewModel.resetDrawer()
    }

    fun refreshItems() {
        PayTvLog.i("refreshItems")
        viewModel.updateDrawer()
    }

    fun setFragmentNavigation(fragmentNavigation: NavigationDestination) {
        viewModel.onFragmentNavigation(fragmentNavigation)
    }

    fun collapseDrawer() {
        viewModel.invalidateMenu()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        PayTvLog.i("onCreate")
        super.onCreate(savedInstanceState)
        // Views are set up before the observers start, so the first emitted states find the drawer
        // and header already in place.
        initViews(savedInstanceState)
        initViewModelObservers()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Once these are null, later states reaching updateDrawerItems, updateProfile or
        // onLayoutChanged do nothing because of the safe calls.
        profileView = null
        drawerSliderView = null
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Suppress("unused")
    fun onEvent(event: OpenTargetEvent) {
        PayTvLog.v("onEvent: target: ${event.target}")
        // Delivered on the main thread, and only between onResume and onPause while registered.
        viewModel.selectTarget(event.target)
    }

    override fun onPause() {
        PayTvLog.i("onPause")
        super.onPause()
        // Unregistering here pairs with register in onResume, so events are not received while
        // paused.
        this.unregister()
    }

    override fun onResume() {
        PayTvLog.i("onResume")
        super.onResume()
        register()
        // The profile is requested again on every resume; the result arrives through browseState.
        viewModel.updateProfile()
    }

    val selectedItem: DrawerItem<*, *>?
        get() = viewModel.selectedItem?.apply {
            PayTvLog.d("getSelectedItem: ${describeItem(this)}")
        }
    val selectedItemName: String
        get() = (selectedItem?.name?.textString ?: "").toString()

    companion object {

        // Returns a fresh fragment with no arguments; all of its state comes from the view model.
        fun create() = NavigationDrawerFragment()
    }
}
