package navigation

import app.events.GoToChannelManagementEvent
import app.events.LoginChallengeCodeEvent
import app.events.OpenTargetEvent
import app.events.SectionEvent
import app.di3.Qualifiers
import app.navigation.NavigationDestination
import app.navigation.item.findByTarget
import drawer.repositories.MenuManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.koin.core.context.GlobalContext
import com.melvero.mca.gvpclient.model.type.SectionType
import org.greenrobot.eventbus.EventBus
import util.log.PayTvLog

/**
 * Routes to the home screen's sections: the drawer (NavigationDrawerFragment) opens the posted
 * targets (rows of its menu); sections, channel management and device activation go out as their events.
 */
object HomeEpgNavigator {

    /**
     * Posted on the main thread once the side menu holds the target's row: a link that home routes as it resumes
     * (before its drawer registers, or while the drawer shows the offline menu until the network check) waits.
     */
    private fun openTarget(target: NavigationDestination) {
        PayTvLog.i("HomeEpgNavigator: open target: $target")
        val koin = GlobalContext.get()
        koin.get<CoroutineScope>(Qualifiers.globalScopeQualifier).launch(Dispatchers.Main) {
            koin.get<MenuManager>().observeMenu().first { findByTarget(it.items, target) != null }
            EventBus.getDefault().post(OpenTargetEvent(target))
        }
    }

    @JvmStatic
    fun openHome() = openTarget(NavigationDestination.HOME)

    /**
     * The PIN first-use dialog's OK resets the navigation to the home section.
     */
    @JvmStatic
    fun resetNavigation() = openHome()

    /** A dialog over the current section closed without a choice; the section stays as it is. */
    @JvmStatic
    fun onDialogDismissed() = PayTvLog.i("HomeEpgNavigator: dialog dismissed")

    /**
     * The home's live card opens the TV guide.
     */
    @JvmStatic
    fun navigate() = openTarget(NavigationDestination.TV_GUIDE)

    @JvmStatic
    fun openEpg() = openTarget(NavigationDestination.TV_GUIDE)

    @JvmStatic
    fun openEpgScreen() = openTarget(NavigationDestination.TV_GUIDE)

    @JvmStatic
    fun openTvGuide() = openTarget(NavigationDestination.TV_GUIDE)

    @JvmStatic
    fun openEpgFallback() = openTarget(NavigationDestination.TV_GUIDE)

    /**
     * The channels list is the home's live channels section.
     */
    @JvmStatic
    fun openChannelList() = openTarget(NavigationDestination.CHANNEL_HOME)

    @JvmStatic
    fun openMyTv() = openTarget(NavigationDestination.MY_TV)

    @JvmStatic
    fun openLoginScreen() = openTarget(NavigationDestination.LOGIN_OIDC)

    /**
     * A settings link opens My account's row whose screen reads the link's section: the account settings
     * (AccountPreferenceFragment), the profile's (ProfilePreferenceFragment: audio, parental control, channels), or
     * the privacy settings for the consents, whose link is cleared before.
     */
    @JvmStatic
    fun openSettingsMain() = openTarget(NavigationDestination.MY_ACCOUNT_PREFERENCES)

    @JvmStatic
    fun openSettingsSection() = openTarget(NavigationDestination.MY_PROFILE_PREFERENCES)

    @JvmStatic
    fun openSettingsAccount() = openTarget(NavigationDestination.MY_DATA_PRIVACY_PREFERENCES)

    @JvmStatic
    fun openSettingsFallback() = openTarget(NavigationDestination.MY_ACCOUNT_PREFERENCES)

    @JvmStatic
    fun openRecordings(sectionType: SectionType) = navigateToSection(sectionType)

    @JvmStatic
    fun navigateToSection(sectionType: SectionType) {
        PayTvLog.i("HomeEpgNavigator: section: $sectionType")
        EventBus.getDefault().post(SectionEvent(sectionType))
    }

    @JvmStatic
    fun showManageChannels(showHiddenChannels: Boolean) {
        EventBus.getDefault().post(GoToChannelManagementEvent(showHiddenChannels))
    }

    /**
     * Device activation with the challenge code of a deep link.
     */
    @JvmStatic
    fun showActivation(challengeCode: String?, deviceName: String?) {
        EventBus.getDefault().post(LoginChallengeCodeEvent(challengeCode, deviceName))
    }
}
