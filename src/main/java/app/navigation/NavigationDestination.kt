/*
 * Lists every screen and dialog the app can navigate to, each tagged with a numeric level. The
 * levels group by range: 0–14 are top-level sections, 101–173 are screen flows and stacks in
 * blocks of ten, and 301 onward are modal dialogs.
 */
package app.navigation

/**
 * Levels are not unique: PREFERENCES and PREFERENCES_SECOND_LEVEL share 121, and
 * INTERSTITIAL_DIALOG and CHALLENGE_CODE_DIALOG share 313. Code that compares levels cannot tell
 * those pairs apart.
 */
enum class NavigationDestination(val level: Int) {
    SEARCH(0),
    HOME(1),
    TV_GUIDE(2),
    MY_TV(3),
    MY_TV_SECTION(4),
    LOGOUT(5),
    THEMATIC(6),
    CATCHUP(7),
    TVOD(8),
    CHANNEL_HOME(9),
    PANIC_MODE(10),
    D2P(11),
    PLAYLIST(12),
    LOGIN_OIDC(13),
    SUBSCRIPTION_LIST(14),

    // Channel management screen flow
    CHANNEL_MANAGEMENT(101),
    LOADING_CHANNEL_MANAGEMENT(102),
    HIDDEN_CHANNEL_MANAGEMENT(103),
    SORT_CHANNEL_INTERSTITIAL_DIALOG(104),

    // Player screen stack
    BASE_PLAYER(111),
    HOME_PLAYER(112),
    PLAYLIST_PLAYER(113),

    // Preferences screen stack
    PREFERENCES(121),
    PREFERENCES_SECOND_LEVEL(121),

    // Detail screen stack
    UNIFIED_DETAIL(131),
    LIVE_DETAIL(132),
    SUBSCRIPTION_DETAIL(133),
    SUBSCRIPTION_WEBVIEW_DETAIL(134),

    // My Account screen stack
    MY_ACCOUNT(141),
    MY_ACCOUNT_SUBSCRIPTIONS(142),
    MY_ACCOUNT_PREFERENCES(143),
    MY_PROFILE_PREFERENCES(144),
    MY_DATA_PRIVACY_PREFERENCES(145),
    MY_ACCOUNT_MANAGE_DEVICES(146),

    // Profiles screen stack
    PROFILE_WELCOME(151),
    PROFILE_AVATAR_SELECTOR(152),
    PROFILE_EDIT(153),
    PROFILE_SELECTOR(154),

    // Amazon activation page screen
    AMAZON_ACTIVATION_PAGE(161),

    // PIN dialog screen flow
    NEW_PIN_DIALOG(171),
    PIN_DIALOG(172),
    PIN_FIRST_USE_DIALOG(173),

    // Modal dialogs
    CONTENT_DETAIL_DIALOG(301),
    WEB_VIEW_DIALOG(302),
    METADATA_DIALOG(303),
    MY_TV_DIALOG(304),
    SOCIAL_DIALOG(305),
    LOADING_DIALOG(306),
    LOGIN_RETRY_DIALOG(307),
    PURCHASE_DIALOG(308),
    DATE_DIALOG(309),
    LIVE_CHANNEL_DETAIL_DIALOG(310),
    CHANGE_COUNTRY_DIALOG(311),
    LOCATION_ACCESS_DIALOG(312),
    INTERSTITIAL_DIALOG(313),
    CHALLENGE_CODE_DIALOG(313),
    FRIENDLY_NAME_DIALOG(314),
    TRUSTED_DEVICE_DIALOG(315),
    CHANNEL_HIDE_DIALOG(316),
    PLAYER_RECORDING_DIALOG(317);

    /**
     * The level widened to Long, so it can be passed straight to drawer item identifiers.
     */
    val levelId: Long get() = level.toLong()

    companion object {
        // Matches the exact, case-sensitive enum name, so it separates entries that share a level.
        // A null value or a name with no match returns null.
        fun findByName(value: String?): NavigationDestination? {
            return entries.firstOrNull { it.name == value }
        }
    }
}
