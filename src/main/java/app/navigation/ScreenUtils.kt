package app.navigation

/**
 * Returns a list of navigation destinations considered as detail screens.
 */
fun getDetailScreens(): List<NavigationDestination> = listOf(
    NavigationDestination.UNIFIED_DETAIL,
    NavigationDestination.LIVE_DETAIL,
    NavigationDestination.SUBSCRIPTION_DETAIL,
    NavigationDestination.AMAZON_ACTIVATION_PAGE,
    NavigationDestination.SUBSCRIPTION_WEBVIEW_DETAIL,
    NavigationDestination.MY_TV_SECTION,
    NavigationDestination.HIDDEN_CHANNEL_MANAGEMENT,
    NavigationDestination.PREFERENCES_SECOND_LEVEL,
)

/**
 * Resolves the destination named by the part of this string before the first "-".
 */
fun String?.toScreen(): NavigationDestination? {
    // Only the text before the first "-" is kept, so "PIN_DIALOG-2" resolves to PIN_DIALOG and a
    // string without "-" is matched whole. A null receiver gives null.
    val screenName = this?.split("-")?.first()
    return NavigationDestination.findByName(screenName)
}
