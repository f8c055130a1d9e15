/*
 * Builds the side-menu entries. Each public method returns a new drawer item configured through
 * chained setters with an identifier, colour, destination, label and usually an activity class to
 * launch. Channel entries pick one of four destinations from channel catalogue state and the TVOD
 * flag. The My Account entry collects SecondaryDrawerItem children, and which ones appear depends
 * on injected feature flags, the stored user type and GVP config. Labels and flags are read anew
 * on every call, and nothing is cached, so each call reflects the current state.
 */
package app.navigation

import app.channel.store.ChannelCatalogManager
import app.channel3.getTalteTraActivity
import app.config2.GvpConfigFacade
import app.di.AppConfigModule
import app.navigation.item.DrawerItem
import app.navigation.item.PrimaryDrawerItem
import app.navigation.item.SecondaryDrawerItem
import app.di2.profilesEnabledQualifier
import app.resources.getStringArray
import app.resources.getStringWithParams
import app.session4.AppPreferences
import com.melvero.mca.go.R
import com.melvero.mca.go.catchup.activities.CatchupActivity
import com.melvero.mca.go.d2p.activities.D2PActivity
import com.melvero.mca.go.epg.activities.EPGActivity
import com.melvero.mca.go.mycontents.activities.MyTVActivity
import com.melvero.mca.go.preferences.activities.PayTVPreferenceActivity
import com.melvero.mca.go.subscriptions.activities.SubscriptionsListActivity
import com.melvero.mca.go.thematic.activities.ThematicActivity
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel
import com.melvero.mca.gvpclient.model.type.UserType
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/** The TVOD channel opens in the thematic screen while TVOD is enabled. */
private val GvpConfigFacade.isThematicEnabled: Boolean get() = isTvodEnabled()

/**
 * A Koin component, so its dependencies come from the Koin graph. They are resolved lazily on
 * first access, which means Koin must be started before any create method runs.
 */
object NavigationItemFactory : KoinComponent {

    // This and the next two flags are injected as functions rather than values, so each call to
    // createMyAccountItem re-evaluates them and picks up the current setting.
    private val profilesEnabled: () -> Boolean by inject(qualifier = profilesEnabledQualifier)

    private val privacyEnabled: () -> Boolean by inject(qualifier = AppConfigModule.settingsConsentEnabledKey)

    private val manageDevicesEnabled: () -> Boolean by inject(qualifier = AppConfigModule.deviceManagementFromMenuEnabledKey)

    // Catalogue state that decides which of the four channel item kinds createChannelItem
    // produces.
    private val channelStore: ChannelCatalogManager by inject()

    /**
     * Creates the navigation item for a specific channel in the navigation list.
     *
     * @param quadezoChannel The `QuadezoChannel` data object representing the channel information.
     * @return A `DrawerItem<*, *>` instance displaying the channel information based on the channel type.
     */
    fun createChannelItem(quadezoChannel: QuadezoChannel): DrawerItem<*, *> {

        // Branches are tested in order, and the first match wins. For example, with a channel
        // count of 5, a channel with id 5 becomes TVOD while TVOD is enabled. With TVOD disabled,
        // the same channel becomes CATCHUP if it is also the current channel.
        return when {
            // TVOD channel
            channelStore.getChannelCount() == quadezoChannel.id && GvpConfigFacade.isThematicEnabled -> {
                // The TVOD item is chosen when the channel id equals the catalogue's channel count
                // and TVOD is enabled. It keeps the raw channel id as its identifier and uses the
                // TVOD colour.
                PrimaryDrawerItem()
                    .setIdentifier(quadezoChannel.id)
                    .setColor(R.color.kernel_selected_tvod)
                    .setClazz(ThematicActivity::class.java)
                    .setChannel(quadezoChannel)
                    .setDestination(NavigationDestination.TVOD)
                    .setNameText(quadezoChannel.titleMenu ?: "")
            }

            // Catch-up channel
            channelStore.getCurrentChannelId() == quadezoChannel.id -> {
                // Unlike the other channel items, this one's identifier is CATCHUP's level (7)
                // rather than the channel id. The catch-up entry therefore keeps the same
                // identifier whichever channel is current.
                PrimaryDrawerItem()
                    .setIdentifier(NavigationDestination.CATCHUP.levelId)
                    .setColor(R.color.kernel_red_selected)
                    .setClazz(CatchupActivity::class.java)
                    .setChannel(quadezoChannel)
                    .setDestination(NavigationDestination.CATCHUP)
                    .setNameText(quadezoChannel.titleMenu ?: "")
            }

            // Thematic channel
            !channelStore.isChannelAvailable(quadezoChannel.id) && !channelStore.hasChannels(quadezoChannel.id) -> {
                // Chosen when the channel is neither available nor has channels under its id. It
                // reuses the thematic screen but with the default red colour.
                PrimaryDrawerItem()
                    .setIdentifier(quadezoChannel.id)
                    .setColor(R.color.kernel_red_selected)
                    .setClazz(ThematicActivity::class.java)
                    .setChannel(quadezoChannel)
                    .setDestination(NavigationDestination.THEMATIC)
                    .setNameText(quadezoChannel.titleMenu ?: "")
            }

            // Channel home
            else -> {
                // The fallback for every other channel. The activity class comes from
                // getTalteTraActivity(), and a null titleMenu leaves the label empty, as in the
                // other branches.
                PrimaryDrawerItem()
                    .setIdentifier(quadezoChannel.id)
                    .setColor(R.color.kernel_red_selected)
                    .setClazz(getTalteTraActivity())
                    .setChannel(quadezoChannel)
                    .setDestination(NavigationDestination.CHANNEL_HOME)
                    .setNameText(quadezoChannel.titleMenu ?: "")
            }
        }
    }

    /**
     * Create a drawer item representing the D2P section.
     *
     * @return A DrawerItem instance for the D2P section.
     */
    fun createD2pItem(): DrawerItem<PrimaryDrawerItem, PrimaryDrawerItem.PrimaryViewHolder> {
        // A fixed D2P entry whose identifier is D2P's level (11).
        return PrimaryDrawerItem()
            .setIdentifier(NavigationDestination.D2P.levelId)
            .setColor(R.color.white)
            .setClazz(D2PActivity::class.java)
            .setDestination(NavigationDestination.D2P)
            .setNameText(getStringWithParams(R.string.kernel_d2p))
    }

    /**
     * Create a drawer item representing the Home screen.
     *
     * @param homeClass The activity class to be launched when the item is selected.
     * @return A DrawerItem instance for the Home section.
     */
    fun createHomeItem(homeClass: Class<*>): DrawerItem<PrimaryDrawerItem, PrimaryDrawerItem.PrimaryViewHolder> {
        // Takes its label from index 0 of the menu options array, while the TV guide uses index 1.
        // The array therefore needs at least two entries, or an out-of-bounds exception is thrown.
        return PrimaryDrawerItem()
            .setIdentifier(NavigationDestination.HOME.levelId)
            .setColor(R.color.app_light_yellow)
            .setClazz(homeClass)
            .setDestination(NavigationDestination.HOME)
            .setNameText(menuTitles[0])
    }

    /**
     * Create a drawer item representing the Logout option.
     */
    fun createLogoutItem(): DrawerItem<*, *> {
        // Sets no activity class, unlike the entries that open a screen. Only the LOGOUT
        // destination identifies what it does.
        return PrimaryDrawerItem()
            .setIdentifier(NavigationDestination.LOGOUT.levelId)
            .setColor(R.color.kernel_red_unselected)
            .setDestination(NavigationDestination.LOGOUT)
            .setNameText(getStringWithParams(R.string.kernel_logout))
    }

    /**
     * Create a drawer item representing "My Account" with sub items.
     *
     * @return A DrawerItem instance for "My Account" item with sub items.
     */
    fun createMyAccountItem(): DrawerItem<*, *> {
        // The parent entry also has no activity class. It carries the sub-items built below.
        val myAccountItem = PrimaryDrawerItem()
            .setIdentifier(NavigationDestination.MY_ACCOUNT.levelId)
            .setColor(R.color.white)
            .setNameText(getStringWithParams(R.string.kernel_my_account))
            .setDestination(NavigationDestination.MY_ACCOUNT)

        // My Account - Profile
        val menuProfileText = if (profilesEnabled()) {
            getStringWithParams(R.string.kernel_left_menuMyProfiles)
        } else getStringWithParams(R.string.kernel_left_menuMyProfile)

        // Children appear in this order: subscriptions if allowed, profile, account preferences,
        // then manage devices and privacy when their flags are on. Profile and account preferences
        // are always present, so the list has two to five items.
        val subItems = mutableListOf<DrawerItem<*, *>>()

        if (shouldShowSubscriptions()) {
            subItems.add(createSubscriptionsItem())
        }
        subItems.add(createProfilePreferencesItem(menuProfileText))
        subItems.add(createAccountPreferencesItem())
        if (manageDevicesEnabled.invoke()) {
            subItems.add(createManageDevicesItem())
        }
        if (privacyEnabled()) {
            subItems.add(createPrivacyItem())
        }

        // Spreads the collected list into the vararg sub-item setter.
        myAccountItem.withSubItems(*subItems.toTypedArray())
        return myAccountItem
    }

    /**
     * Create a drawer item representing the MyTv option.
     *
     * @return A DrawerItem instance for the MyTv section.
     */
    fun createMyTvItem(): DrawerItem<PrimaryDrawerItem, PrimaryDrawerItem.PrimaryViewHolder> {
        return PrimaryDrawerItem()
            .setIdentifier(NavigationDestination.MY_TV.levelId)
            .setColor(R.color.white)
            .setClazz(MyTVActivity::class.java)
            .setDestination(NavigationDestination.MY_TV)
            .setNameText(getStringWithParams(R.string.kernel_my_tv))
    }

    /**
     * Create a drawer item representing the TV Guide section.
     *
     * @return A DrawerItem instance for the TV Guide section.
     */
    fun createTvGuideItem(): DrawerItem<PrimaryDrawerItem, PrimaryDrawerItem.PrimaryViewHolder> {
        return PrimaryDrawerItem()
            .setIdentifier(NavigationDestination.TV_GUIDE.levelId)
            .setColor(R.color.kernel_selected_blue)
            .setClazz(EPGActivity::class.java)
            .setDestination(NavigationDestination.TV_GUIDE)
            .setNameText(menuTitles[1])
    }

    // The only sub-item with an icon. It appears only when shouldShowSubscriptions passes.
    private fun createSubscriptionsItem(): DrawerItem<SecondaryDrawerItem, SecondaryDrawerItem.SecondaryViewHolder> {
        return SecondaryDrawerItem()
            .setIdentifier(NavigationDestination.MY_ACCOUNT_SUBSCRIPTIONS.levelId)
            .setColor(R.color.white)
            .setIcon(R.drawable.arrow_action_list)
            .setClazz(SubscriptionsListActivity::class.java)
            .setDestination(NavigationDestination.MY_ACCOUNT_SUBSCRIPTIONS)
            .setNameText(getStringWithParams(R.string.payments_header))
    }

    // This, privacy, account preferences and profile items all launch PayTVPreferenceActivity.
    // Only the identifier, destination and label differ between them.
    private fun createManageDevicesItem(): DrawerItem<SecondaryDrawerItem, SecondaryDrawerItem.SecondaryViewHolder> {
        return SecondaryDrawerItem()
            .setIdentifier(NavigationDestination.MY_ACCOUNT_MANAGE_DEVICES.levelId)
            .setColor(R.color.white)
            .setClazz(PayTVPreferenceActivity::class.java)
            .setDestination(NavigationDestination.MY_ACCOUNT_MANAGE_DEVICES)
            .setNameText(getStringWithParams(R.string.manage_device_header))
    }

    private fun createPrivacyItem(): DrawerItem<SecondaryDrawerItem, SecondaryDrawerItem.SecondaryViewHolder> {
        return SecondaryDrawerItem()
            .setIdentifier(NavigationDestination.MY_DATA_PRIVACY_PREFERENCES.levelId)
            .setColor(R.color.white)
            .setClazz(PayTVPreferenceActivity::class.java)
            .setDestination(NavigationDestination.MY_DATA_PRIVACY_PREFERENCES)
            .setNameText(getStringWithParams(R.string.settings_data_privacy_option))
    }

    private fun createAccountPreferencesItem(): DrawerItem<SecondaryDrawerItem, SecondaryDrawerItem.SecondaryViewHolder> {
        return SecondaryDrawerItem()
            .setIdentifier(NavigationDestination.MY_ACCOUNT_PREFERENCES.levelId)
            .setColor(R.color.white)
            .setClazz(PayTVPreferenceActivity::class.java)
            .setDestination(NavigationDestination.MY_ACCOUNT_PREFERENCES)
            .setNameText(getStringWithParams(R.string.kernel_left_menuMyAccount))
    }

    // Takes its label as a parameter because the caller picks between the singular and plural
    // profile text.
    private fun createProfilePreferencesItem(
        menuProfileText: String
    ): DrawerItem<SecondaryDrawerItem, SecondaryDrawerItem.SecondaryViewHolder> {
        return SecondaryDrawerItem()
            .setIdentifier(NavigationDestination.MY_PROFILE_PREFERENCES.levelId)
            .setColor(R.color.white)
            .setClazz(PayTVPreferenceActivity::class.java)
            .setDestination(NavigationDestination.MY_PROFILE_PREFERENCES)
            .setNameText(menuProfileText)
    }

    // A getter, so every access re-reads the string array from resources instead of holding a
    // copy.
    private val menuTitles: Array<String>
        get() = getStringArray(R.array.kernel_menu_options)

    // Both conditions must hold: the stored user type must equal the TELEFONICA int value, and the
    // BrareLin config flag must be on. If either fails, the subscriptions sub-item is left out.
    private fun shouldShowSubscriptions(): Boolean {
        val isTelefonica = UserType.TELEFONICA.intValue == AppPreferences.getUserType()
        val brareLinEnabled = GvpConfigFacade.isBrareLinEnabled
        return isTelefonica && brareLinEnabled
    }
}
