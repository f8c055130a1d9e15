/*
 * Hosts the profile flow (selector, welcome button, name edit and avatar selector) in one
 * container and moves between them when ProfileViewModel emits navigation events. The view model
 * is built from intent extras, and onCreate observes its selectorEvents through handleNavigation,
 * which either commits a fragment transaction or restarts the home activity. Back presses go to
 * the view model, so the fragment back stack is only popped when it answers with CloseEvent.
 * Alert, loading and network delegates are attached in every onResume, and application-check
 * events from the view model start network or location checks.
 */
package com.melvero.mca.go.profile.activities

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.lifecycleScope
import app.alert.AlertHelper
import com.melvero.mca.go.R
import com.melvero.mca.go.d2p.activities.D2PActivity
import profile.select.ProfileEvent
import com.melvero.mca.gvpclient.model.app.ApplicationCheckEvent
import com.melvero.mca.gvpclient.model.app.LocationAccessGoal
import com.melvero.mca.gvpclient.model.app.Profile
import com.melvero.mca.gvpclient.model.app.ProfileSelector
import app.security.isNotNull
import app.security.launchAndCollect
import app.config2.GvpConfigFacade
import app.ui.binding.ContainerBinding
import delegates.ActivityNetworkDelegate
import app.activity.ActivityNetworkDelegateImpl
import app.activity.AlertDialogDelegateImpl
import app.activity.AlertDialogHost
import delegates.ChannelMapFtuDelegate
import app.activity.ChannelMapFtuHelper
import app.activity.LoadingDialogDelegateImpl
import app.activity.LoadingDialogHost
import app.channel3.findFragment
import app.channel3.getHomeActivity
import app.channel3.hideKeyboard
import app.channel3.launchIntent
import app.channel3.startActivity
import avatarselector.AvatarSelectorFragment
import avatarselector.ButtonFragment
import avatarselector.ProfileEditFragment
import avatarselector.ProfileSelectorFragment
import kotlinx.coroutines.launch
import location.LocationAccessController
import app.navigation.NavigationDestination
import app.format.LambdaObserver
import app.util.setForceLandscape
import org.koin.androidx.scope.ScopeActivity
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf
import app.session4.AppPreferences
import app.resources.getString as localizedString
import app.ui.toolbar.ToolbarBuilder
import app.checks.UpdateApplicationCheckNetworkUseCase
import app.profile.viewmodel.ProfileViewModel

/**
 * The dialog delegates are constructor properties so the activity can both expose their host
 * interfaces by delegation and call attach and show on them directly. The network delegate
 * resolves its three dependencies from Koin's global context when the object is constructed, so
 * Koin must already be started before the activity is created.
 */
class ProfileActivity(
    private val alertDialogs: AlertDialogDelegateImpl = AlertDialogDelegateImpl(),
    private val loadingDialogs: LoadingDialogDelegateImpl = LoadingDialogDelegateImpl(),
) : ScopeActivity(),
    ChannelMapFtuDelegate by ChannelMapFtuHelper(),
    AlertDialogHost by alertDialogs,
    LoadingDialogHost by loadingDialogs,
    ActivityNetworkDelegate by ActivityNetworkDelegateImpl(
        GlobalContext.get().get(),
        GlobalContext.get().get<UpdateApplicationCheckNetworkUseCase>(),
        GlobalContext.get().get()
    ),
    KoinComponent {
    companion object {
        /**
         * The keys written here must match the ones read back by getProfileSelector, isFromStart,
         * shouldClearProfile and handleUpdateAvailable. The channel map FTU key is not read
         * anywhere in this class.
         */
        fun buildArguments(
            profileSelector: ProfileSelector? = null,
            fromStart: Boolean = false,
            hasToClearProfile: Boolean = false,
            showVersionAvailable: Boolean = false,
            successfulChannelMapFtuSelection: Boolean = false
        ): Bundle = Bundle().apply {
            putParcelable("profileSelector", profileSelector)
            putBoolean("isFromStart", fromStart)
            putBoolean("hasToClearProfile", hasToClearProfile)
            putBoolean("extra_new_update_available", showVersionAvailable)
            putBoolean("extra_successful_channel_map_ftu_selection", successfulChannelMapFtuSelection)
        }
    }

    /**
     * The view model is lazy, so its parameters are read from the intent when it is first used in
     * onCreate, not when the activity is constructed.
     */
    private val viewModel by viewModel<ProfileViewModel> {
        parametersOf(this, getProfileSelector(), isFromStart(), shouldClearProfile())
    }

    lateinit var activityBinding: ContainerBinding

    private fun clearBackStack() {
        // Passing a null name with POP_BACK_STACK_INCLUSIVE pops every entry. The guard skips the
        // call when the stack is already empty.
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    /**
     * Returns null for a null fragment so the caller commits nothing. The enter and pop-enter
     * animations always slide in. Exit and pop-exit slide out only when requested, and 0 means no
     * animation.
     */
    private fun createFragmentTransaction(fragment: Fragment?, fragmentNavigation: NavigationDestination, isAddFragment: Boolean, hasToShowPopAnimation: Boolean ): FragmentTransaction? {
        fragment?.let {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.setCustomAnimations(
                R.anim.cuek_slide_in_right,
                if (hasToShowPopAnimation) R.anim.cuek_slide_out_right else 0,
                R.anim.cuek_slide_in_right,
                if (hasToShowPopAnimation) R.anim.cuek_slide_out_right else 0
            )
            // The breadcrumb title carries the destination level as a string.
            transaction.setBreadCrumbTitle(fragmentNavigation.level.toString())
            if (isAddFragment) {
                // Add mode records the transaction under the destination name so back can undo it.
                // Replace mode records nothing, so that step cannot be reversed with the back
                // stack.
                transaction.addToBackStack(fragmentNavigation.name)
                transaction.add(R.id.profile_container, fragment, fragmentNavigation.name)
            } else {
                transaction.replace(R.id.profile_container, fragment, fragmentNavigation.name)
            }
            return transaction
        }
        return null
    }

    private fun shouldClearProfile(): Boolean = intent?.getBooleanExtra("hasToClearProfile", false) ?: false

    private fun getProfileSelector(): ProfileSelector? = intent?.getParcelableExtra("profileSelector")

    private fun openD2PActivity() {
        launchIntent(Intent(this, D2PActivity::class.java))
    }

    private fun showProfileEdit(isFTU: Boolean, profile: Profile?) {
        // Add mode is used for FTU or when an existing profile is edited. For example, isFTU false
        // with a null profile replaces the container content instead.
        showFragment(
            ProfileEditFragment.newInstance(profile, isFTU),
            NavigationDestination.PROFILE_EDIT,
            isFTU || profile.isNotNull(),
            true
        )
    }

    private fun showFragment(fragment: Fragment?, fragmentNavigation: NavigationDestination, isAddFragment: Boolean, hasToShowPopAnimation: Boolean) {
        // Reuse the fragment already registered for this destination, if any
        val existingFragment = supportFragmentManager.findFragment(fragmentNavigation)
        // An existing fragment for the destination wins over the new instance, so the arguments
        // passed to newInstance are dropped whenever that destination is already registered.
        val transaction = createFragmentTransaction(
            existingFragment ?: fragment,
                fragmentNavigation,
                isAddFragment,
                hasToShowPopAnimation
        )
        transaction?.commit()
    }

    private fun restartWithProfileChange(profileChanged: Boolean) {
        viewModel.onGoHome()

        // The panic-mode and update-available flags are carried forward to the home activity.
        // Exactly one of the two selector extras is set, depending on whether the profile changed.
        val isStartFromPanic = intent?.getBooleanExtra("extra_start_from_panic_mode", false) ?: false
        val bundle = Bundle()
        bundle.putBoolean("extra_start_from_panic_mode", isStartFromPanic)
        val extra = if (profileChanged) "extra_start_from_profile_selector_change" else "extra_start_from_profile_selector_same"
        bundle.putBoolean(extra, true)
        // This reads false if handleUpdateAvailable already removed the extra from this intent.
        bundle.putBoolean("extra_new_update_available", intent?.getBooleanExtra("extra_new_update_available", false) ?: false)

        startActivity(getHomeActivity(), bundle, false)
    }

    private fun restartWithLogout() {
        val bundle = Bundle()
        bundle.putBoolean("extra_logout_from_profile_selector", true)
        startActivity(getHomeActivity(), bundle, false)
    }

    private fun showProfileSelector(isFromStart: Boolean) {
        // Clearing the stack first makes the selector, which is shown with replace, the only
        // screen left, so back from it cannot return to earlier edit screens.
        clearBackStack()
        showFragment(ProfileSelectorFragment.newInstance(isFromStart), NavigationDestination.PROFILE_SELECTOR, false, false)
    }

    private fun showProfileAvatarSelector(isFTU: Boolean, profile: Profile?) {
        showFragment(
            AvatarSelectorFragment.newInstance(isFTU, profile),
            NavigationDestination.PROFILE_AVATAR_SELECTOR, isFTU || profile.isNotNull(), true
        )
    }

    private fun showWelcome() {
        showFragment(ButtonFragment.newInstance(), NavigationDestination.PROFILE_WELCOME, false, true)
    }

    private fun handleNavigation(state: ProfileEvent) {
        // The keyboard is hidden before every navigation event, including the ones that leave the
        // activity.
        hideKeyboard()
        return when (state) {
            ProfileEvent.ResetEvent -> showWelcome()
            is ProfileEvent.ProfileSelector -> showProfileSelector(state.isFromStart)
            is ProfileEvent.CreateName -> showProfileEdit(state.isFTU, null)
            is ProfileEvent.AvatarSelector -> showProfileAvatarSelector(state.isFTU, state.profile)
            // super is called because this class overrides onBackPressed to go to the view model,
            // and calling its own version would hand the event straight back.
            ProfileEvent.CloseEvent -> super.onBackPressed()
            is ProfileEvent.GoHome -> restartWithProfileChange(state.profileChanged)
            ProfileEvent.DismissEvent -> restartWithLogout()
            is ProfileEvent.EditProfile -> showProfileEdit(false, state.profile)
        }
    }

    private fun isFromStart(): Boolean = intent?.getBooleanExtra("isFromStart", false) ?: false

    private fun onConnectionChecked(isConnectedToNetworkAndService: Boolean) {
        if (!isConnectedToNetworkAndService) showConnectionError()
    }

    private fun registerApplicationChecksEvents() {
        // Network and location checks each run in a new lifecycleScope coroutine. Profile check
        // events are ignored here.
        launchAndCollect(viewModel.applicationCheckEvents) { event ->
            when (event) {
                is ApplicationCheckEvent.Network -> lifecycleScope.launch { checkNetworkConnection() }
                is ApplicationCheckEvent.Location -> lifecycleScope.launch {
                    // The activity is passed as a lambda so the controller gets the current
                    // instance when it needs it.
                    get<LocationAccessController>().requestAccess(LocationAccessGoal.EPG) { this@ProfileActivity }
                }
                is ApplicationCheckEvent.Profiles -> {/*nothing to do*/}
            }
        }
    }

    private fun showConnectionError() {
        // The retry dialog is shown only when D2P is neither enabled in config nor active in
        // preferences. Otherwise the user is offered a confirm dialog that opens D2PActivity.
        if (!GvpConfigFacade.isD2pEnabled() && !AppPreferences.getIsD2pActive())
            alertDialogs.showDialogWithAction { retryNetworkConnection() }
        else
            alertDialogs.showConfirm(localizedString(R.string.error_generic_connection_title), localizedString(R.string.error_generic_connection_go_to_d2p)) { openD2PActivity() }
    }

    private fun handleUpdateAvailable() {
        intent?.let {
            if (it.getBooleanExtra("extra_new_update_available", false)) {
                // The extra is removed before the dialog is shown so later reads of this intent,
                // including the flag forwarded in restartWithProfileChange, see false.
                it.removeExtra("extra_new_update_available")
                AlertHelper.showCheckboxDialog(this)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setForceLandscape()
        // The binding must be inflated and set as content before the toolbar and fragments can use
        // the container.
        activityBinding = ContainerBinding.inflate(layoutInflater)
        setContentView(activityBinding.root)
        ToolbarBuilder()
            .withActivity(this)
            .resolveAction()
            .run()

        handleUpdateAvailable()

        // The observer is bound to this activity's lifecycle, so navigation events are only
        // delivered while it is active.
        viewModel.selectorEvents.observe(this, LambdaObserver(::handleNavigation))

        showChannelMapFtu()
        registerApplicationChecksEvents()
    }

    /**
     * The view model decides what back means and answers through selectorEvents, for example with
     * CloseEvent or GoHome.
     */
    override fun onBackPressed() = viewModel.handleBack()

    override fun onPause() {
        super.onPause()
        // dismiss runs on every pause, paired with the attach calls in onResume.
        dismiss()
    }

    override fun onResume() {
        super.onResume()
        // The delegates are attached again on every resume, so they always refer to the current
        // activity. onConnectionChecked shows an error only when the check reports no network or
        // service.
        alertDialogs.attach(this)
        loadingDialogs.attach(this)
        attach(this, ::onConnectionChecked)
    }
}
