package app.activity

import android.content.DialogInterface
import android.content.Intent
import androidx.lifecycle.lifecycleScope
import app.channel3.launchIntent
import app.format.formatWithArgs
import app.inject.BaseActivity
import app.profile.GetProfileUseCase
import app.resources.getStringWithParams
import app.session3.GetSessionUseCase
import app.snackbar2.ProfileSnackbar
import authentication.repository.toAuthResult
import com.melvero.mca.go.R
import com.melvero.mca.go.profile.activities.ProfileActivity
import com.melvero.mca.gvpclient.model.app.Profile
import com.melvero.mca.gvpclient.model.app.ProfileSelector
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import profile.select.showConfirmDialog
import app.result.Result
import app.result.getOrNull
import util.log.PayTvLog

/**
 * Delegate responsible for profile management.
 *
 * Handles:
 * - Profile selection dialogs
 * - Welcome profile Snackbar on login
 * - Navigation to ProfileActivity
 */
class ProfilesDelegate(
    private val getSessionUseCase: GetSessionUseCase,
    /**
     * Provider for whether multi-profile is enabled. A false answer surfaces a
     * blocking alert at the profile-selector entry point and logs the user out.
     */
    private val isProfilesEnabled: () -> Boolean,
) : ProfileNavigator, KoinComponent {

    /**
     * True if multi-profile is enabled.
     */
    val profilesEnabled: Boolean get() = isProfilesEnabled()

    /**
     * Null until initProfilesDelegate runs. Every use checks for null, so earlier calls do
     * nothing.
     */
    private var activity: BaseActivity? = null
    /**
     * Cached answer, recomputed from the intent by shouldShowProfiles(). It stays false until
     * first computed.
     */
    private var shouldShowProfiles = false

    /**
     * Initializes profile delegate with activity.
     * Checks the session and, if there is one, observes profile changes.
     */
    fun initProfilesDelegate(activity: BaseActivity) {
        PayTvLog.i("ProfilesDelegate", "initProfilesDelegate")
        this.activity = activity

        activity.lifecycleScope.launch {
            // Profile changes are observed only when a session exists. A failure is just logged.
            val authResult = getSessionUseCase(false).toAuthResult()
            when (authResult) {
                is Result.Success -> {
                    PayTvLog.i("ProfilesDelegate", "Session found")
                    observeProfilesIfResumed()
                }
                is Result.Failure -> {
                    PayTvLog.i("ProfilesDelegate", "No session found")
                }
            }
        }
    }

    /**
     * Registers for profile changes if the activity qualifies.
     */
    private fun observeProfilesIfResumed() {
        PayTvLog.i("ProfilesDelegate", "observeProfilesIfResumed")
        val act = activity ?: return
        // Only activities with isBffHomeActivity set register for profile changes.
        if (act.isBffHomeActivity) {
            act.let { registerProfileChanges(it) }
        }
    }

    /**
     * Registers for profile changes and handles UI responses.
     */
    private fun registerProfileChanges(baseActivity: BaseActivity) {
        baseActivity.lifecycleScope.launch {
            // A missing intent or missing extra counts as false for each of these four checks.
            val isProfileSame = baseActivity.intent?.getBooleanExtra("extra_start_from_profile_selector_same", false) ?: false
            val isProfileChanged = baseActivity.intent?.getBooleanExtra("extra_start_from_profile_selector_change", false) ?: false
            val isLogout = baseActivity.intent?.getBooleanExtra("extra_logout_from_profile_selector", false) ?: false
            val isFreshLogin = baseActivity.intent?.getBooleanExtra("extra_start_from_login", false) ?: false
            // Arriving from login means the profile selector should not be offered.
            shouldShowProfiles = !baseActivity.intent.getBooleanExtra("extra_start_from_login", false)
            PayTvLog.i("ProfilesDelegate", "isProfileSame: $isProfileSame, isProfileChanged: $isProfileChanged, isLogout: $isLogout")

            // Branch order sets priority: same, changed, logout, then fresh login. Only the first
            // true branch runs.
            when {
                isProfileSame -> {
                    baseActivity.onSessionReady()
                    baseActivity.resetNavigationStack()
                    // Removing the extra keeps a later run on this same intent from handling it
                    // again.
                    baseActivity.intent.removeExtra("extra_start_from_profile_selector_same")
                }
                isProfileChanged -> {
                    baseActivity.onEnterAnimationDone()
                    baseActivity.intent.removeExtra("extra_start_from_profile_selector_change")
                }
                isLogout -> {
                    baseActivity.runLogout()
                }
                isFreshLogin -> {
                    // Removed before the fetch, so the welcome is handled only once per login
                    // intent.
                    baseActivity.intent.removeExtra("extra_start_from_login")
                    val newProfile = baseActivity.fetchProfile()
                    PayTvLog.i("ProfilesDelegate", "Profile loaded: $newProfile")
                    // A null profile shows no welcome snackbar.
                    newProfile?.let { profile ->
                        showWelcomeProfile(baseActivity, profile)
                    }
                }
                else -> {
                    // A null activity or picture-in-picture mode leaves the navigation stack
                    // untouched.
                    if (activity?.isInPictureInPictureMode == false) {
                        baseActivity.resetNavigationStack()
                    }
                }
            }
        }
    }

    /**
     * Whether the profile selector should be shown.
     */
    fun shouldShowProfiles(): Boolean {
        // With an activity, the answer is refreshed from its current intent. Without one, the last
        // cached value is returned.
        val intent = this.activity?.intent
        if (intent != null) {
            shouldShowProfiles = !intent.getBooleanExtra("extra_start_from_login", false)
        }
        return shouldShowProfiles
    }

    /**
     * Shows the profile selection now, or defers it while the player is visible.
     */
    fun showProfilesWhenReady() {
        val act = activity ?: return
        // While the player is visible, the selection is deferred until showPendingProfileDialog()
        // is called.
        if (!act.isPlayerVisible()) {
            showProfileSelection()
        } else {
            // A single flag, so several deferrals collapse into one later show.
            pendingShow = true
        }
    }

    /**
     * Shows profile selection dialog or logout confirmation.
     */
    private fun showProfileSelection() {
        PayTvLog.i("ProfilesDelegate", "Showing profile selector")
        // With profiles enabled, confirm and open the selector; otherwise alert and log out.
        if (profilesEnabled) {
            activity?.let { act ->
                act.showConfirmDialog() { goToProfileSelector() }
            }
        } else {
            // Shows nothing if the activity is null.
            activity?.showAlertDialog(
                titleId = R.string.general_oops_title,
                messageId = R.string.multi_popup_error_title,
                onPositiveClick = DialogInterface.OnClickListener { _, _ ->
                    activity?.runLogout()
                }
            )
        }
    }

    /**
     * Shows a snackbar with "Welcome {profileName}" message.
     */
    private fun showWelcomeProfile(baseActivity: BaseActivity, profile: Profile) {
        PayTvLog.i("ProfilesDelegate", "showWelcomeProfile: $profile")
        // make may return null, in which case dismissal is not tracked.
        val message = ProfileSnackbar.Factory.make(
            baseActivity.window.decorView.rootView,
            formatWithArgs(getStringWithParams(R.string.profiles_welcome), profile.name),
            profile
        )
        message?.trackDismiss()
    }

    /**
     * Navigates to ProfileActivity.
     */
    override fun goToProfileSelector(profileSelector: ProfileSelector?, clearTop: Boolean) {
        PayTvLog.i("ProfilesDelegate", "goToProfileSelector")
        activity?.let { current ->
            val intent = Intent(current, ProfileActivity::class.java)
            if (clearTop) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }

            val bundle = ProfileActivity.buildArguments(profileSelector)

            launchIntent(currentAct = current, navigateIntent = intent, extras = bundle)
        }
    }

    /**
     * Set only by showProfilesWhenReady(), and cleared once the deferred selection is shown.
     */
    private var pendingShow: Boolean = false

    /**
     * Shows the profile selection if it was deferred.
     */
    fun showPendingProfileDialog() {
        if (pendingShow) {
            showProfileSelection()
            // Cleared after showing, so each deferral produces at most one selection.
            pendingShow = false
        }
    }

    /**
     * Returns the current profile, or null if there is none or it is blocked.
     */
    suspend fun getCurrentProfile(): Profile? {
        // A failed use case result becomes null here.
        val profile = get<GetProfileUseCase>().invoke().getOrNull()

        // Only an explicit false isBlocked lets the profile through.
        if (profile != null && profile.isBlocked == false) {
            return profile
        }
        return null
    }
}
