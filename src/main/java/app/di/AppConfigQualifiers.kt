package app.di

import org.koin.core.qualifier.StringQualifier

/**
 * AppConfigModule's and QualifierKeys' flag qualifiers under the names the deep links' manager
 * reads them by.
 */
object AppConfigQualifiers {
    val channelMapFilteredEnabledKey: StringQualifier = AppConfigModule.channelMapFilteredEnabledKey
    val settingsConsentEnabledKey: StringQualifier = AppConfigModule.settingsConsentEnabledKey
    val favoriteChannelEnabledKey: StringQualifier = AppConfigModule.favoriteChannelEnabledKey
    val lineUpOrderingEnabledKey: StringQualifier = QualifierKeys.LINEUP_ORDERING_ENABLED
}
