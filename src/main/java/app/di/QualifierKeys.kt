/*
 * Registers the settings, sharing, device and account configuration reads under Koin qualifiers.
 * The first group of vals are AppConfigModule's own qualifier objects, so screens can use these
 * names while AppConfigModule keeps the only definitions. module() registers just the qualifiers
 * made here with named(), one definition each. Several functions also normalise what the facade
 * returns: text parsed into lists, nulls turned into empty lists or strings, and checks mapped to
 * Validation values.
 */
package app.di

import app.config2.GvpConfigFacade
import app.di3.ModuleProvider
import app.settings.AgeRatings.AgeRatingHelpers.getSortedAgeRatings
import app.settings.BandwidthLimitConfig
import app.settings.PaymentsUrlConfig
import app.ui.input.Validation
import app.ui.input.toValidation
import com.melvero.mca.gvpclient.model.app.AgeRating
import org.koin.core.module.Module
import org.koin.core.qualifier.StringQualifier
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * The configuration keys that the settings screens, channel management and sharing read. Keys that
 * AppConfigModule already defines point at it; the others are defined here, each as a function
 * that reads GvpConfigFacade again on every call (AppConfigModule's way).
 */
object QualifierKeys : ModuleProvider {

    // Defined by AppConfigModule
    val FAVORITE_CHANNEL_ENABLED: StringQualifier = AppConfigModule.favoriteChannelEnabledKey
    /**
     * These resolve only when AppConfigModule's module is loaded as well. Defining any of them in
     * this module would register a second definition under the same key.
     */
    val AUDIO_DESCRIPTION_ENABLED: StringQualifier = AppConfigModule.audioDescriptionEnabledProvider
    val CLEAR_SPEECH_ENABLED: StringQualifier = AppConfigModule.clearSpeechEnabledProvider
    val BINGE_WATCHING_OPTION_ENABLED: StringQualifier = AppConfigModule.nextEpisodeEnabledProvider
    val COMS_MFE_ENABLED: StringQualifier = AppConfigModule.comsMfeEnabledKey
    val USERCENTRICS_TEMPLATE_ID: StringQualifier = AppConfigModule.usercentricsTemplateIdKey
    val usercentricsEnabledKey: StringQualifier = AppConfigModule.usercentricsEnabledKey
    val SWRVE_TEMPLATE_ID: StringQualifier = AppConfigModule.swrveTemplateIdKey
    val CONSENT_MANAGEMENT_ENABLED: StringQualifier = AppConfigModule.settingsConsentEnabledKey
    val DEVICE_MANAGEMENT_FROM_MENU_ENABLED: StringQualifier = AppConfigModule.deviceManagementFromMenuEnabledKey

    // Sharing and channel management
    val SOCIAL_SHARING_ENABLED: StringQualifier = named("NAMED_SOCIAL_SHARING_ENABLED")
    val CONTENT_SHARING_TRACKING_ENABLED: StringQualifier = named("NAMED_CONTENT_SHARING_TRACKING_ENABLED")
    /**
     * AppConfigQualifiers re-exports this qualifier as lineUpOrderingEnabledKey, so both names
     * reach the one () -> Boolean defined here.
     */
    val LINEUP_ORDERING_ENABLED: StringQualifier = named("NAMED_LINEUP_ORDERING_ENABLED")
    val LINEUP_ORDERING_RESET_ENABLED: StringQualifier = named("NAMED_LINEUP_ORDERING_RESET_ENABLED")

    // Devices: the trusted devices shown, then the device link's polling (retries, seconds, enabled)
    val MAX_TRUSTED_DEVICES_SHOWN: StringQualifier = named("NAMED_MAX_TRUSTED_DEVICES_SHOWN")
    val MAGIC_LOGIN_MAX_RETRIES: StringQualifier = named("NAMED_BRARELIN_MAX_RETRIES")
    val PREVIOUS_DEVICES_PREFIX: StringQualifier = named("NAMED_BRARELIN_POLLING_TIME")
    val TRUSTED_DEVICES_PREFIX: StringQualifier = named("NAMED_BRARELIN_ENABLED")
    val MANAGED_DEVICE_TYPES: StringQualifier = named("NAMED_DEVICE_TYPES_MANAGED")

    // Home zone, age ratings and profiles
    val AUTO_LOCK_ON_FIRST_START: StringQualifier = named("NAMED_HOME_ZONE_LOCK_WINDOW")
    val SORTED_AGE_RATINGS: StringQualifier = named("NAMED_SORTED_AGE_RATINGS")
    val PROFILE_BLOCKING_ENABLED: StringQualifier = named("NAMED_PROFILE_BLOCKING_ENABLED")

    // About: the open source policy, the device's id and its shown name, the consent privacy policy
    val OPEN_SOURCE_POLICY_URL: StringQualifier = named("NAMED_OPEN_SOURCE_POLICY_URL")
    val DEVICE_ID: StringQualifier = named("NAMED_DEVICE_ID")
    val ABOUT_LEGAL_URL: StringQualifier = named("NAMED_DEVICE_DISPLAY_NAME")
    val CONSENT_MANAGEMENT_PRIVACY_POLICY_URL: StringQualifier = named("NAMED_CONSENT_PRIVACY_POLICY")

    // Account, password and mobile data
    val PASSWORD_INLINE_VALIDATION_CHECKS: StringQualifier = named("NAMED_PASSWORD_INLINE_VALIDATION_CHECKS")
    val PAYMENTS_ENABLED: StringQualifier = named("NAMED_PAYMENTS_ENABLED")
    val PAYMENT_METHOD_URL: StringQualifier = named("NAMED_PAYMENTS_URL")
    val DEFAULT_WARNING_ENABLED: StringQualifier = named("NAMED_ON_3G_WARNING_ENABLED")
    val DEFAULT_BANDWIDTH_LIMIT: StringQualifier = named("NAMED_ON_3G_BANDWIDTH_LIMIT_ENABLED")

    override fun module(): Module = module {
        single<() -> Boolean>(SOCIAL_SHARING_ENABLED) { { GvpConfigFacade.isContentSharingAdvancedEnabled } }
        single<() -> Boolean>(CONTENT_SHARING_TRACKING_ENABLED) { { GvpConfigFacade.isContentSharingTrackingEnabled } }
        single<() -> Boolean>(LINEUP_ORDERING_ENABLED) { { GvpConfigFacade.isLineupOrderingEnabled() } }
        single<() -> Boolean>(LINEUP_ORDERING_RESET_ENABLED) { { GvpConfigFacade.isLineupOrderingResetEnabled() } }

        // The trusted-devices count is an Int? passed through as is, so a null from the facade
        // reaches the caller.
        single<() -> Int?>(MAX_TRUSTED_DEVICES_SHOWN) { { GvpConfigFacade.maxTrustedDevicesShown } }
        single<() -> Int>(MAGIC_LOGIN_MAX_RETRIES) { { GvpConfigFacade.getBrareLinMaxRetries() } }
        single<() -> Int>(PREVIOUS_DEVICES_PREFIX) { { GvpConfigFacade.getBrareLinPollingTime() } }
        // In the device-types list that follows, the text is split on commas and non-integer
        // entries are dropped, with no bracket stripping. So "1, 3,7" gives [1, 3, 7], "[1,2]"
        // gives an empty list because "[1" and "2]" are not integers, and an empty string gives an
        // empty list.
        single<() -> Boolean>(TRUSTED_DEVICES_PREFIX) { { GvpConfigFacade.isBrareLinEnabled } }
        // The configured list is the device type ids joined by commas
        single<() -> List<Int>>(MANAGED_DEVICE_TYPES) {
            { GvpConfigFacade.deviceTypesManaged.split(",").mapNotNull { it.trim().toIntOrNull() } }
        }

        single<() -> Int>(AUTO_LOCK_ON_FIRST_START) { { GvpConfigFacade.homeZoneLockWindow } }
        // A null from getSortedAgeRatings becomes an empty list. Otherwise the list keeps the
        // order that function returns.
        single<() -> List<AgeRating>>(SORTED_AGE_RATINGS) { { GvpConfigFacade.getSortedAgeRatings().orEmpty() } }
        single<() -> Boolean>(PROFILE_BLOCKING_ENABLED) { { GvpConfigFacade.isProfileBlockingEnabled() } }

        // A missing open-source policy URL becomes an empty string. The other About strings are
        // returned as the facade gives them.
        single<() -> String>(OPEN_SOURCE_POLICY_URL) { { GvpConfigFacade.openSourcePolicyUrl.orEmpty() } }
        single<() -> String>(DEVICE_ID) { { GvpConfigFacade.deviceSerialNumber } }
        single<() -> String>(ABOUT_LEGAL_URL) { { GvpConfigFacade.deviceDisplayName } }
        single<() -> String>(CONSENT_MANAGEMENT_PRIVACY_POLICY_URL) { { GvpConfigFacade.consentPrivacyPolicy } }

        // Each call maps every configured check through toValidation, so callers get a freshly
        // built list each time.
        single<() -> List<Validation>>(PASSWORD_INLINE_VALIDATION_CHECKS) {
            { GvpConfigFacade.passwordInlineValidationChecks.map { it.toValidation() } }
        }
        // Payments count as enabled when PaymentsUrlAccess finds the payments URL valid. The URL
        // itself, under PAYMENT_METHOD_URL, is handed out without that check.
        single<() -> Boolean>(PAYMENTS_ENABLED) { { PaymentsUrlConfig.PaymentsUrlAccess.isPaymentsUrlValid(GvpConfigFacade) } }
        single<() -> String>(PAYMENT_METHOD_URL) { { GvpConfigFacade.paymentsUrl } }
        // The on-3G warning and bandwidth-limit flags both come from BandwidthLimitAccess. The
        // quality used under that limit is AppConfigModule's wifiVideoQualityProvider.
        single<() -> Boolean>(DEFAULT_WARNING_ENABLED) {
            { BandwidthLimitConfig.BandwidthLimitAccess.isOn3GWarningEnabled(GvpConfigFacade) }
        }
        single<() -> Boolean>(DEFAULT_BANDWIDTH_LIMIT) {
            { BandwidthLimitConfig.BandwidthLimitAccess.isOn3GBandwidthLimitEnabled(GvpConfigFacade) }
        }
    }
}
