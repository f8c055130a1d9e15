/*
 * Publishes the app's configuration reads to Koin. Each val is a StringQualifier naming one value,
 * and module() registers one definition for every distinct qualifier; all but the server time read
 * GvpConfigFacade. Aliases are the very same qualifier object, so they need no definition of their
 * own and resolve to the one already registered. A consumer must ask for the type the definition
 * declares: a function type for most keys, and a plain Boolean, Int or String for the factories.
 * The configuration's own collaborators are bound after the reads, unqualified and by interface.
 */
package app.di

import app.config.GVPConfiguration
import app.breadcrumb.model.ConfigProvider
import app.catalog5.ItemProvider
import app.config2.GvpConfigFacade
import app.config3.AppConfig
import app.config3.AppConfigImpl
import app.config3.DefaultUrlConfig
import app.config3.UrlConfig
import deviceinfo.CountryInfoSource
import deviceinfo.SecretStoreStandIn
import app.configuration.ConfigurationRepository
import app.configuration.ConfigurationRepositoryImpl
import app.di3.ModuleProvider
import app.di3.Qualifiers
import app.settings.CastIdentity
import app.settings.ChromecastSettings
import app.settings.DialSettings
import app.settings.DialSettingsImpl
import app.settings.FlagHolder
import app.settings.FlagHolderImpl
import app.settings.AgeRatings.AgeRatingHelpers.findAgeRatingById
import app.settings.BandwidthLimitConfig
import app.settings.BingeWatchingSettings.BingeWatchingHelpers.getBingeWatchingPopUpDuration
import app.settings.BingeWatchingSettings.BingeWatchingHelpers.isBingeWatchingAvailable
import app.settings.FavoritesSettings
import app.settings.HomeAutoplay.HomeAutoplayHelpers.isHomeAutoplayFeatureEnabled
import app.settings.HomeAutoplay.HomeAutoplayHelpers.isNowOnTvFullLineupMode
import app.settings.MyTvConfig
import app.settings.PanicButtonConfig
import app.settings.ParentalSettings.ParentalSettingsHelpers.isPinNoCacheEnabled
import app.settings.PlayerConfig.PlayerConfigDefaults
import app.settings.PlaylistSettings.PlaylistHelpers.getMaxContentsPerPage
import app.settings.PlaylistSettings.PlaylistHelpers.getPlaylistZappingTime
import com.melvero.mca.gvpclient.model.app.AgeRating
import com.melvero.mca.gvpclient.model.config.LanguageOrder
import org.koin.core.module.Module
import org.koin.core.qualifier.StringQualifier
import org.koin.core.qualifier.named
import org.koin.dsl.module
import quality.VideoQuality

/**
 * The app's configuration values under the keys its modules and screens read them by. Each key
 * holds a function that reads GvpConfigFacade again on every call, so consumers follow config
 * reloads; the plain values (Boolean, Int, String) are factories, read again on each injection.
 * Keys read under two names are one qualifier.
 */
object AppConfigModule : ModuleProvider {

    // Login, consent and session
    val panicModeEnabledKey: StringQualifier = named("NAMED_PANIC_MODE_ENABLED")
    /**
     * The pid function is declared to return String?, so every caller has to handle null here,
     * unlike the Boolean panic flag above.
     */
    val panicModePidKey: StringQualifier = named("NAMED_PANIC_MODE_PID")
    /**
     * Each named(...) string in this object is distinct. That matters because Koin keys a
     * definition by its class and qualifier, and every () -> T lambda has the same runtime class,
     * so only the string keeps two function bindings apart.
     */
    val comsMfeEnabledKey: StringQualifier = named("NAMED_COMS_MFE_ENABLED")
    val usercentricsTemplateIdKey: StringQualifier = named("NAMED_USERCENTRICS_TEMPLATE_ID")
    val usercentricsEnabledKey: StringQualifier = named("NAMED_USERCENTRICS_ENABLED")
    /**
     * This key and fastPurposesListKey are also returned by the renamed getters below, for callers
     * that go through instance.
     */
    val tcsFastConsentsEnabledKey: StringQualifier = named("NAMED_TCS_FAST_CONSENTS_ENABLED")
    val fastPurposesListKey: StringQualifier = named("NAMED_FAST_PURPOSES_LIST")
    val swrveTemplateIdKey: StringQualifier = named("NAMED_SWRVE_TEMPLATE_ID")
    val welcomePageEnabledKey: StringQualifier = named("NAMED_WELCOME_PAGE_ENABLED")
    val mfaLoginEnabledKey: StringQualifier = named("NAMED_MFA_LOGIN_ENABLED")
    val loginOidcEnabledKey: StringQualifier = named("NAMED_LOGIN_OIDC_ENABLED")
    val settingsConsentEnabledKey: StringQualifier = named("NAMED_SETTINGS_CONSENT_ENABLED")
    val deviceManagementFromMenuEnabledKey: StringQualifier = named("NAMED_DEVICE_MANAGEMENT_FROM_MENU_ENABLED")

    // Time: the server's clock
    val serverTimeQualifier: StringQualifier = named("NAMED_SERVER_TIME_MILLIS")
    /**
     * Both aliases are the serverTimeQualifier object itself, so a get under either finds the one
     * () -> Long registered for it. A second definition under an alias would register that same
     * key again.
     */
    val nowMillisQualifier: StringQualifier = serverTimeQualifier
    val timestampMillisKey: StringQualifier = serverTimeQualifier

    // Menu and screens
    val isLiveEnabledKey: StringQualifier = named("NAMED_IS_LIVE_ENABLED")
    val isD2pEnabledKey: StringQualifier = named("NAMED_IS_D2P_ENABLED")
    val isGeoBlockedEnabledKey: StringQualifier = named("NAMED_IS_GEO_BLOCKED")
    val isMyTvEnabledKey: StringQualifier = named("NAMED_IS_MY_TV_ENABLED")
    val recordingsBulkDeletionEnabledKey: StringQualifier = named("NAMED_RECORDINGS_BULK_DELETION_ENABLED")
    val recordingsBulkDeletionWaitingTimeKey: StringQualifier = named("NAMED_RECORDINGS_BULK_DELETION_WAITING_TIME")
    val favoriteChannelEnabledKey: StringQualifier = named("NAMED_FAVORITE_CHANNEL_ENABLED")
    /**
     * primaryFlagProvider is the favorite-channel Boolean function. secondaryFlagProvider, below
     * it, holds a () -> Int (the EPG memory threshold), not a Boolean.
     */
    val primaryFlagProvider: StringQualifier = favoriteChannelEnabledKey
    /**
     * Asking for this key as () -> Boolean still resolves, because function types share one
     * runtime class. The mismatch only shows when the returned Int is used as a Boolean.
     */
    val secondaryFlagProvider: StringQualifier = named("NAMED_EPG_MEMORY_THRESHOLD")
    val channelMapFilteredEnabledKey: StringQualifier = named("NAMED_CHANNEL_MAP_FILTER_ENABLED")
    val journeyChannelMapFilterChannelsKey: StringQualifier = channelMapFilteredEnabledKey
    val uxrSimilarKey: StringQualifier = named("NAMED_UXR_SIMILAR_ENABLED")
    /**
     * This key and the playlist pair below are bound in different forms.
     * INSTANCE_WEATHER_CONTENT_ID_KEY is a factory of a plain Int, while the two playlist keys
     * hold () -> Int functions (zapping time and max contents per page).
     */
    val INSTANCE_WEATHER_CONTENT_ID_KEY: StringQualifier = named("NAMED_INSTANCE_ID")
    val SLIDESHOW_FOCUS_MOVEMENT_TIMEOUT_KEY: StringQualifier = named("NAMED_SLIDESHOW_FOCUS_MOVEMENT_TIMEOUT")
    val primaryFunctionQualifier: StringQualifier = named("NAMED_PLAYLIST_ZAPPING_TIME")
    val secondaryFunctionQualifier: StringQualifier = named("NAMED_PLAYLIST_MAX_CONTENTS_PER_PAGE")

    // Player
    val nowOnTvFullLineUpModeProvider: StringQualifier = named("NAMED_NOW_ON_TV_FULL_LINE_UP_MODE")
    /**
     * The full-lineup mode is read through its extension on GvpConfigFacade. Both names resolve to
     * the one () -> Boolean.
     */
    val NOW_ON_TV_FULL_LINE_UP_MODE_KEY: StringQualifier = nowOnTvFullLineUpModeProvider
    val liveLocalPlayerConfigProvider: StringQualifier = named("NAMED_LIVE_TV_PAUSE_TIME_LIMIT_ENABLED")
    /**
     * liveChannelMapper is the only binding that takes an argument. It is a (Long?) -> AgeRating?
     * that looks up the age rating for the id passed on each call.
     */
    val liveChannelMapper: StringQualifier = named("NAMED_AGE_RATING_BY_ID")
    val connectedCheckerProvider: StringQualifier = named("NAMED_DETAIL_RELATED_CONTENTS_LIMIT")
    /**
     * detailRelatedContentsLimitKey and connectedCheckerProvider are one key: the () -> Int from
     * getDetailRecommendationNumber().
     */
    val detailRelatedContentsLimitKey: StringQualifier = connectedCheckerProvider
    /**
     * These four qualifiers are bound as factories. Consumers inject a plain Boolean or String
     * (the general recommendation flag, the live and VOD related-player flags, the VOD similar
     * type), not a function.
     */
    val dolbyDigitalPlusEnabled: StringQualifier = named("NAMED_CONTENT_WISE_ENABLED")
    val liveStartOverEnabled: StringQualifier = named("NAMED_PLAYER_LIVE_RELATED_ENABLED")
    val audioDescriptionEnabled: StringQualifier = named("NAMED_PLAYER_VOD_RELATED_ENABLED")
    val defaultAudioLanguage: StringQualifier = named("NAMED_UXR_PLAYER_VOD_SIMILAR")
    val liveSourceProvider: StringQualifier = named("NAMED_THUMBNAILS_IN_TIMESHIFT_ENABLED")
    val liveTimeshiftEnabledProvider: StringQualifier = named("NAMED_MULTIPLE_PLAYERS_ENABLED")
    val liveRestartEnabledProvider: StringQualifier = named("NAMED_LOWER_CHANNELS_PRELOADED")
    val liveCatchUpEnabledProvider: StringQualifier = named("NAMED_UPPER_CHANNELS_PRELOADED")
    /**
     * playerTvVersion is also a factory: a plain Int holding the binge-watching pop-up duration.
     */
    val playerTvVersion: StringQualifier = named("NAMED_BINGE_WATCHING_POP_UP_DURATION")
    val tvLaunchFlagProvider: StringQualifier = named("NAMED_THUMBNAILS_ENABLED")
    val countryLanguageIsoCodeProvider: StringQualifier = named("NAMED_LANGUAGE_ORDER")
    /**
     * Both names give the () -> LanguageOrder, which falls back to an "auto"/"auto" order when the
     * facade returns null.
     */
    val languageOrderQualifier: StringQualifier = countryLanguageIsoCodeProvider
    val audioDescriptionEnabledProvider: StringQualifier = named("NAMED_AUDIO_DESCRIPTION_ENABLED")
    val clearSpeechEnabledProvider: StringQualifier = named("NAMED_CLEAR_SPEECH_ENABLED")
    val specialAudioPreferenceProvider: StringQualifier = named("NAMED_SPECIAL_AUDIO_PREFERENCE")
    val shouldShowPinDialogProvider: StringQualifier = named("NAMED_PARENTAL_PIN_NO_CACHE_ENABLED")
    val lastParentalPinProvider: StringQualifier = named("NAMED_MINIPLAYER_PIP_ALLOWED")
    val nextEpisodeEnabledProvider: StringQualifier = named("NAMED_BINGE_WATCHING_ENABLED")
    val homeAutoPlayEnabledProvider: StringQualifier = named("NAMED_HOME_AUTOPLAY_ENABLED")
    /**
     * Both video-quality functions return VideoQuality?. The first reads the on-3G bandwidth-limit
     * quality through BandwidthLimitAccess, the second the mobile default through
     * PlayerConfigDefaults, so callers must handle null.
     */
    val wifiVideoQualityProvider: StringQualifier = named("NAMED_ON_3G_BANDWIDTH_LIMIT_QUALITY")
    val cellVideoQualityProvider: StringQualifier = named("NAMED_MOBILE_DEFAULT_VIDEO_QUALITY")

    // TCS macros of the playback URLs
    val appNameProvider: StringQualifier = named("NAMED_TCS_MACRO_APP_NAME")
    val domainProvider: StringQualifier = named("NAMED_TCS_MACRO_DOMAIN")
    val environmentProvider: StringQualifier = named("NAMED_TCS_ENVIRONMENT")
    val appStoreUrlProvider: StringQualifier = named("NAMED_TCS_APP_STORE_URL")
    val ifaTypeProvider: StringQualifier = named("NAMED_TCS_IFA_TYPE")
    val gdprProvider: StringQualifier = named("NAMED_TCS_GDPR")
    val tcsFastSfhEnabledProvider: StringQualifier = named("NAMED_TCS_FAST_LIVE_CHANNELS_MACROS_ENABLED")
    val tcsFastVodEnabledProvider: StringQualifier = named("NAMED_TCS_FAST_AVOD_ENABLED")

    // Read as AppConfigModule.instance.getXKey() by the login module
    val instance: AppConfigModule get() = this
    @JvmName("usercentricsEnabledKeyOf") fun getUsercentricsEnabledKey(): StringQualifier = usercentricsEnabledKey
    @JvmName("tcsFastConsentsEnabledKeyOf") fun getTcsFastConsentsEnabledKey(): StringQualifier = tcsFastConsentsEnabledKey
    @JvmName("fastPurposesListKeyOf") fun getFastPurposesListKey(): StringQualifier = fastPurposesListKey

    /**
     * Each call builds a new Module. Its singles are created the first time a consumer resolves
     * them, so loading the module reads no configuration.
     */
    override fun module(): Module = module {
        // The panic flag and pid go through PanicButtonAccess, which is handed the facade on every
        // call.
        single<() -> Boolean>(panicModeEnabledKey) { { PanicButtonConfig.PanicButtonAccess.isPanicButtonActivated(GvpConfigFacade) } }
        single<() -> String?>(panicModePidKey) { { PanicButtonConfig.PanicButtonAccess.getPanicButtonPid(GvpConfigFacade) } }
        single<() -> Boolean>(comsMfeEnabledKey) { { GvpConfigFacade.isComsMfeEnabled } }
        single<() -> String>(usercentricsTemplateIdKey) { { GvpConfigFacade.templateId } }
        single<() -> Boolean>(usercentricsEnabledKey) { { GvpConfigFacade.isUserCentricsEnabled } }
        // In the fast-purposes list that follows, trim('[', ']') strips only brackets at the very
        // ends. The text is then split on commas, and entries that are not integers after trimming
        // are dropped. So "[1, 2, 3, 4, 7, 9]" gives [1, 2, 3, 4, 7, 9], "[1, x, 3]" gives [1, 3],
        // "1,2" without brackets gives [1, 2], and an empty string gives an empty list.
        single<() -> Boolean>(tcsFastConsentsEnabledKey) { { GvpConfigFacade.isFastConsentsEnabled } }
        // The configured list reads like "[1, 2, 3, 4, 7, 9]"
        single<() -> List<Int>>(fastPurposesListKey) {
            { GvpConfigFacade.fastPurposesList.trim('[', ']').split(",").mapNotNull { it.trim().toIntOrNull() } }
        }
        single<() -> String>(swrveTemplateIdKey) { { GvpConfigFacade.swrveTemplateId } }
        single<() -> Boolean>(welcomePageEnabledKey) { { GvpConfigFacade.isWelcomePageEnabled } }
        single<() -> Boolean>(mfaLoginEnabledKey) { { GvpConfigFacade.isMfaEnabled } }
        single<() -> Boolean>(loginOidcEnabledKey) { { GvpConfigFacade.isCustomOidcAuth } }
        single<() -> Boolean>(settingsConsentEnabledKey) { { GvpConfigFacade.isConsentManagementInSettingsEnabled } }
        // This one calls a facade function rather than reading a property. The call happens on
        // each invocation all the same.
        single<() -> Boolean>(deviceManagementFromMenuEnabledKey) { { GvpConfigFacade.isDeviceManagementFromMenuEnabled() } }

        // Server time comes from GVPConfiguration, not from the facade. Because the binding is a
        // function, each call returns the current reading rather than the time at injection.
        single<() -> Long>(serverTimeQualifier) { { GVPConfiguration.serverTimeMillis } }

        // This is the only suspend binding. Callers must request it as suspend () -> Boolean and
        // invoke it from a coroutine.
        single<suspend () -> Boolean>(isLiveEnabledKey) { { GvpConfigFacade.isLiveOttEnabled() } }
        single<() -> Boolean>(isD2pEnabledKey) { { GvpConfigFacade.isDtpEnabled } }
        // The facade's flag, which the login sets when the user is geo-blocked
        single<() -> Boolean>(isGeoBlockedEnabledKey) { { GvpConfigFacade.value } }
        // The My TV flags and the bulk-deletion wait time go through MyTvSettingsAccess, with the
        // facade passed in. The wait time comes back as an Int.
        single<() -> Boolean>(isMyTvEnabledKey) { { MyTvConfig.MyTvSettingsAccess.isMyTvEnabled(GvpConfigFacade) } }
        single<() -> Boolean>(recordingsBulkDeletionEnabledKey) {
            { MyTvConfig.MyTvSettingsAccess.isRecordingsBulkDeletionEnabled(GvpConfigFacade) }
        }
        single<() -> Int>(recordingsBulkDeletionWaitingTimeKey) {
            { MyTvConfig.MyTvSettingsAccess.getRecordingsBulkDeletionWaitTime(GvpConfigFacade) }
        }
        single<() -> Boolean>(favoriteChannelEnabledKey) {
            { FavoritesSettings.FavoritesSettingsHelper.isFavoriteChannelEnabled(GvpConfigFacade) }
        }
        // This is the Int threshold that secondaryFlagProvider names.
        single<() -> Int>(secondaryFlagProvider) { { GvpConfigFacade.epgMemoryThreshold } }
        single<() -> Boolean>(channelMapFilteredEnabledKey) { { GvpConfigFacade.isChannelMapsFilterEnabled() } }
        single<() -> String>(uxrSimilarKey) { { GvpConfigFacade.recommSimilarType } }
        // As a factory, this Int is fixed at the moment of injection. A class that injects it once
        // keeps that number even if the facade later reports another.
        factory<Int>(INSTANCE_WEATHER_CONTENT_ID_KEY) { GvpConfigFacade.instanceId }
        single<() -> Long>(SLIDESHOW_FOCUS_MOVEMENT_TIMEOUT_KEY) { { GvpConfigFacade.slideshowFocusMovementTimeout } }
        single<() -> Int>(primaryFunctionQualifier) { { GvpConfigFacade.getPlaylistZappingTime() } }
        single<() -> Int>(secondaryFunctionQualifier) { { GvpConfigFacade.getMaxContentsPerPage() } }

        single<() -> Boolean>(nowOnTvFullLineUpModeProvider) { { GvpConfigFacade.isNowOnTvFullLineupMode() } }
        single<() -> Boolean>(liveLocalPlayerConfigProvider) {
            { PlayerConfigDefaults.isLiveTvPauseTimeLimitEnabled(GvpConfigFacade) }
        }
        // Both the id and the result may be null. The lambda forwards the id to findAgeRatingById
        // unchanged.
        single<(Long?) -> AgeRating?>(liveChannelMapper) { { id -> GvpConfigFacade.findAgeRatingById(id) } }
        single<() -> Int>(connectedCheckerProvider) { { GvpConfigFacade.getDetailRecommendationNumber() } }
        // Each of these four is evaluated when the value is injected, not when it is used.
        factory<Boolean>(dolbyDigitalPlusEnabled) { GvpConfigFacade.isGeneralRecommActive }
        factory<Boolean>(liveStartOverEnabled) { PlayerConfigDefaults.isPlayerLiveRelatedEnabled(GvpConfigFacade) }
        factory<Boolean>(audioDescriptionEnabled) { PlayerConfigDefaults.isPlayerVodRelatedEnabled(GvpConfigFacade) }
        factory<String>(defaultAudioLanguage) { GvpConfigFacade.recommVodSimilarType }
        single<() -> Boolean>(liveSourceProvider) { { GvpConfigFacade.isThumbnailsInTimeshiftEnabled } }
        single<() -> Boolean>(liveTimeshiftEnabledProvider) { { PlayerConfigDefaults.isMultiplePlayersEnabled(GvpConfigFacade) } }
        // The lower and upper preload counts are separate Int functions, read through
        // PlayerConfigDefaults.
        single<() -> Int>(liveRestartEnabledProvider) { { PlayerConfigDefaults.getLowerChannelsPreloaded(GvpConfigFacade) } }
        single<() -> Int>(liveCatchUpEnabledProvider) { { PlayerConfigDefaults.getUpperChannelsPreloaded(GvpConfigFacade) } }
        // The binge-watching pop-up duration is computed by the facade extension once per
        // injection.
        factory<Int>(playerTvVersion) { GvpConfigFacade.getBingeWatchingPopUpDuration() }
        single<() -> Boolean>(tvLaunchFlagProvider) { { GvpConfigFacade.isThumbnailsEnabled } }
        // The player's own default order when the config has none
        single<() -> LanguageOrder>(countryLanguageIsoCodeProvider) {
            { GvpConfigFacade.languageOrder ?: LanguageOrder("auto", "auto") }
        }
        single<() -> Boolean>(audioDescriptionEnabledProvider) { { GvpConfigFacade.isAudioDescriptionEnabled } }
        single<() -> Boolean>(clearSpeechEnabledProvider) { { GvpConfigFacade.isClearSpeechEnabled } }
        single<() -> Int>(specialAudioPreferenceProvider) { { GvpConfigFacade.specialAudioPreference } }
        single<() -> Boolean>(shouldShowPinDialogProvider) { { GvpConfigFacade.isPinNoCacheEnabled() } }
        single<() -> Boolean>(lastParentalPinProvider) { { PlayerConfigDefaults.isMiniplayerPipAllowed(GvpConfigFacade) } }
        single<() -> Boolean>(nextEpisodeEnabledProvider) { { GvpConfigFacade.isBingeWatchingAvailable() } }
        single<() -> Boolean>(homeAutoPlayEnabledProvider) { { GvpConfigFacade.isHomeAutoplayFeatureEnabled() } }
        // The on-3G quality is paired with QualifierKeys' on-3G warning and limit flags, which
        // read the same BandwidthLimitAccess helper.
        single<() -> VideoQuality?>(wifiVideoQualityProvider) {
            { BandwidthLimitConfig.BandwidthLimitAccess.getOn3GBandwidthLimitQuality(GvpConfigFacade) }
        }
        single<() -> VideoQuality?>(cellVideoQualityProvider) { { PlayerConfigDefaults.getMobileVideoQuality(GvpConfigFacade) } }

        // Each macro function re-reads its String, so a URL built after a config reload picks up
        // the new value.
        single<() -> String>(appNameProvider) { { GvpConfigFacade.macroAppName } }
        single<() -> String>(domainProvider) { { GvpConfigFacade.macroDomain } }
        single<() -> String>(environmentProvider) { { GvpConfigFacade.environment } }
        single<() -> String>(appStoreUrlProvider) { { GvpConfigFacade.appStoreUrl } }
        single<() -> String>(ifaTypeProvider) { { GvpConfigFacade.ifaType } }
        // gdpr is a Boolean here, unlike the other macro values, which are Strings.
        single<() -> Boolean>(gdprProvider) { { GvpConfigFacade.gdpr } }
        single<() -> Boolean>(tcsFastSfhEnabledProvider) { { GvpConfigFacade.isFastLiveChannelsMacrosEnabled } }
        single<() -> Boolean>(tcsFastVodEnabledProvider) { { GvpConfigFacade.isFastAvodEnabled } }

        // The configuration's own parts: the instance settings and the settings GvpConfigFacade delegates to.
        single<ConfigurationRepository> { ConfigurationRepositoryImpl(get(), get(), get(Qualifiers.ioDispatcherQualifier)) }
        // These bindings are registered only under the declared interface type. Without a bind,
        // asking for DialSettingsImpl, CastIdentity or FlagHolderImpl directly finds no
        // definition.
        single<DialSettings> { DialSettingsImpl() }
        single<ChromecastSettings> { CastIdentity() }
        single<FlagHolder> { FlagHolderImpl() }
        // The app configuration (ConfigFactory's, loaded on first read) and its URLs, which
        // GvpConfigFacade reads; the country secrets come from the secret store's stand-in.
        single<ItemProvider> { ConfigProvider() }
        // AppConfigImpl's one argument is resolved by its parameter type when AppConfig is first
        // requested, so that type has to be defined in some loaded module.
        single<AppConfig> { AppConfigImpl(get()) }
        single<UrlConfig> { DefaultUrlConfig() }
        // CountryInfoSource is served by SecretStoreStandIn through the interface type only.
        single<CountryInfoSource> { SecretStoreStandIn() }
    }
}
