/*
 * Hosts the pay-TV settings screens as preference fragments inside one activity and keeps the
 * toolbar title in step with the fragment back stack. On a fresh creation the first resume picks
 * the opening screen from the current channel item's target. Later resumes only refresh the title.
 * Menu actions from the fragments arrive through the interface overrides and open second-level
 * fragments, an external browser or web dialogs. Back presses pop one fragment and retitle until
 * the stack is empty, then defer to the base activity.
 */
package com.melvero.mca.go.preferences.activities

import app.inject.BaseActivity
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.preference.PreferenceFragmentCompat
import com.melvero.mca.go.R
import app.config.ConfigFacade
import coms.ComsWebDialogFragment
import app.navigation.NavigationDestination
import landingimage.PolicyWebViewDialog
import util.log.PayTvLog
import navigation.ExternalBrowser
import navigation.HomeEpgNavigator
import app.preferences.AboutPreferenceFragment
import app.preferences.AccountPreferenceFragment
import app.preferences.AgeRatingPreferenceFragment
import app.preferences.AudioSubtitlesPreferenceFragment
import app.preferences.BasePreferenceFragment
import app.preferences.ConsentManagementPreferenceFragment
import app.preferences.DevicesPreferenceFragment
import app.preferences.GeneralPreferenceFragment
import app.preferences.HomeZonePreferenceFragment
import app.preferences.NotificationsPreferenceFragment
import app.preferences.ProfilePreferenceFragment
import app.preferences.QualityPreferenceFragment
import app.resources.getStringWithParams
import app.channel3.disableWindowAutofill
import java.util.Locale
import app.preferences.activities.PayTVPreferenceActivityInterface

@Suppress("ComplexMethod")
class PayTVPreferenceActivity : BaseActivity(), PayTVPreferenceActivityInterface {

    /**
     * The activity counts as the root exactly when no fragment transaction is on the back stack.
     */
    private fun isBackStackEmpty() = supportFragmentManager.backStackEntryCount == 0

    private fun showAccountSettings() {
        showPreferences(AccountPreferenceFragment.create())
    }
    private fun showConsentSettings() {
        showPreferences(ConsentManagementPreferenceFragment.newInstance())
    }

    private fun showDevicesSettings() {
        showPreferences(DevicesPreferenceFragment.newInstance())
    }

    /**
     * First-level screens keep the activity's current title, with an empty string when there is
     * none.
     */
    private fun showPreferences(fragment: BasePreferenceFragment) {
        showPreferenceFragment(fragment, NavigationDestination.PREFERENCES, currentTitle ?: "")
    }

    private fun showProfileSettings() {
        showPreferences(ProfilePreferenceFragment.newInstance())
    }

    private fun showSecondLevelFragment(fragment: PreferenceFragmentCompat, @StringRes res: Int) {
        var title = getStringWithParams(res)
        // Normalises the resource text to sentence case in the default locale, so "MY DEVICES"
        // becomes "My devices".
        title = title.substring(0, 1).uppercase(Locale.getDefault()) +
                title.substring(1).lowercase(Locale.getDefault())
        showFragmentWithNavigation(
            fragment, NavigationDestination.PREFERENCES_SECOND_LEVEL, title
        )
    }

    private fun showWebView(webViewUrl: String, webViewHeader: String) {
        PolicyWebViewDialog.show(
            supportFragmentManager,
            webViewUrl,
            webViewHeader,
            R.color.policy_dialog_header
        )
    }

    /**
     * The title comes from the top back-stack entry's breadcrumb, falling back to currentTitle
     * when the stack is empty or the entry carries no breadcrumb.
     */
    private fun updateTitleFromBackStack() {
        if (isBackStackEmpty()) {
            updateToolbarTitle(currentTitle)
        } else {
            val backStackEntry =
                supportFragmentManager.getBackStackEntryAt(supportFragmentManager.backStackEntryCount - 1)
            val breadCrumbTitle = backStackEntry.breadCrumbTitle
            if (breadCrumbTitle != null) {
                updateToolbarTitle(breadCrumbTitle.toString())
            } else {
                updateToolbarTitle(currentTitle)
            }
        }
    }

    /* - - - - - - - - - - - - - - Lifecycle - - - - - - - - - - - - - - - */
    private var initialScreensPending = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.disableWindowAutofill()
        // Only a fresh start opens the initial screens, because after recreation the fragment
        // manager restores the previous back stack.
        initialScreensPending = savedInstanceState == null
    }

    override fun onResume() {
        super.onResume()

        // Resumes after the first one, or after a restore, only resync the title with whatever
        // fragment is on top.
        if (!initialScreensPending) {
            updateTitleFromBackStack()
            return
        }
        // Cleared before any screen opens, so the initial screens are opened once per fresh
        // creation.
        initialScreensPending = false

        updateToolbarTitle(currentTitle)

        getCurrentChannelItem()?.let { item ->
            PayTvLog.d("item.target -> ${item.getTarget()}")
            // Profile, privacy and device targets open their own screen. Any other target,
            // including none, opens the account screen.
            when (item.getTarget()) {
                NavigationDestination.MY_PROFILE_PREFERENCES -> showProfileSettings()
                NavigationDestination.MY_DATA_PRIVACY_PREFERENCES -> showConsentSettings()
                NavigationDestination.MY_ACCOUNT_MANAGE_DEVICES -> showDevicesSettings()
                else -> {
                    showAccountSettings()
                    // The "manageDevices" extra opens the devices screen on top of the account screen
                    intent?.extras?.let { extras ->
                        if (extras.getBoolean("manageDevices", false)) {
                            openManageDevices()
                        }
                    }
                }
            }
        } ?: PayTvLog.w("channel item is NULL")
    }

    override fun onBackPressed() {
        PayTvLog.d("BACKSTACK")
        if (isRootActivity) {
            super.onBackPressed()
        } else {
            // The pop runs immediately rather than being queued, so the following title update
            // already sees the new top entry.
            supportFragmentManager.popBackStackImmediate()
            updateTitleFromBackStack()
        }
    }

    /* - - - - - - - - - - - - - - Actions - - - - - - - - - - - - - - - */
    override val isRootActivity get() = isBackStackEmpty().also {
        // Each read of the property logs the result as well as returning it.
        PayTvLog.d("isRootActivity: $it")
    }

    /**
     * The preference screens' menu actions. Each opens a second-level screen titled from the given
     * string resource; the parental-control (security) screen is the age-rating one.
     */
    override fun openAgeRating() { showSecondLevelFragment(AgeRatingPreferenceFragment.newInstance(), R.string.menu_profile_security) }
    override fun openHomeZone() { showSecondLevelFragment(HomeZonePreferenceFragment.create(), R.string.preferences_zone) }
    override fun openInterestedAreas() { showSecondLevelFragment(NotificationsPreferenceFragment.create(), R.string.menu_profile_notifications_email) }
    override fun openAudioAndSubtitles() { showSecondLevelFragment(AudioSubtitlesPreferenceFragment.newInstance(), R.string.menu_audio_subtitles) }
    override fun openGeneralSettings() { showSecondLevelFragment(GeneralPreferenceFragment.create(), R.string.menu_general) }
    override fun openAbout() { showSecondLevelFragment(AboutPreferenceFragment.create(), R.string.menu_about) }
    /**
     * Channel management is opened through the home navigator rather than as a fragment in this
     * activity.
     */
    override fun openChannels() { HomeEpgNavigator.showManageChannels(false) }
    /**
     * The possibly null URL is handed to the external browser as is.
     */
    override fun openPaymentMethod(url: String?) { ExternalBrowser.open(url) }
    override fun openManageDevices() { showSecondLevelFragment(DevicesPreferenceFragment.newInstance(), R.string.menu_account_devices) }
    override fun openPlayerQuality() { showSecondLevelFragment(QualityPreferenceFragment.newInstance(), R.string.quality) }
    /**
     * Generic URLs open in the Coms web dialog, which takes no header, unlike the policy-style
     * dialog used by showWebView.
     */
    override fun onOpenUrl(url: String) {
        ComsWebDialogFragment.show(supportFragmentManager, url)
    }
    override fun onLoadUrlWithHeader(url: String, header: String) { showWebView(url, header) }
    /**
     * A refresh reopens the transactions page from the configured URL in a titled web dialog.
     */
    override fun onRefresh() {
        showWebView(
            ConfigFacade.transactionsUrl(),
            getStringWithParams(R.string.transactions)
        )
    }

    /**
     * The privacy policy uses the same titled web dialog, with its URL taken from the config.
     */
    override fun onPrivacyPolicySelected() {
        showWebView(
            ConfigFacade.policyUrl(),
            getStringWithParams(R.string.policy_title)
        )
    }

    companion object
}
