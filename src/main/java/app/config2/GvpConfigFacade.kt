package app.config2

import app.config.GVPConfiguration as GvpConfiguration
import app.config3.AppConfig
import app.config3.AppSettings
import app.config3.UrlConfig
import app.settings.AmazonHardBundle
import app.settings.AnalyticsBatchSettings
import app.settings.AuthenticatorSettings
import app.settings.BackgroundSettings
import app.settings.BandwidthLimitConfig
import app.settings.BitrateFilterSettings
import app.settings.BingeWatchingSettings
import app.settings.BrandSettings
import app.settings.ChannelMapSettings
import app.settings.ChannelSettings
import app.settings.ChromecastSettings
import app.settings.CommercialOfferSettings
import app.settings.ConsentManagementSettings
import app.settings.ConsentSettings
import app.settings.ContentRestrictions
import app.settings.ContentSharingSettings
import app.settings.ContentWiseSettings
import app.settings.CurrencyFormatSettings
import app.settings.DeviceInfo
import app.settings.DialSettings
import app.settings.DistributorSettings
import app.settings.DtpSettings
import app.settings.EpgSettings
import app.settings.EpgSettings2
import app.settings.FavoritesSettings
import app.settings.FlagHolder
import app.settings.GeolocationSettings
import app.settings.HomeAutoplay
import app.settings.HomeBlockingSettings
import app.settings.HomeCarouselSettings
import app.settings.LanguageSettings
import app.settings.LinkSettings
import app.settings.LiveChannelSettings
import app.settings.LiveOttSettings
import app.settings.LiveSeriesSettings
import app.settings.LoginSettings
import app.settings.BrareLinSettings
import app.settings.MyTvConfig
import app.settings.NetflixConfig
import app.settings.OrderingSettings
import app.settings.PanicButtonConfig
import app.settings.ParentalSettings
import app.settings.PasswordValidationSettings
import app.settings.PaymentsUrlConfig
import app.settings.PlaybackSettings
import app.settings.PlayerConfig
import app.settings.PlayerMetadataSettings
import app.settings.PlaylistSettings
import app.settings.PrivacyPolicySettings
import app.settings.ProfileSettings
import app.settings.PvrConfiguration
import app.settings.RecommTypeSettings
import app.settings.RecordingsSettings
import app.settings.ReadinessSettings
import app.settings.SdkVersionSettings
import app.settings.StartOverSettings
import app.settings.TcsSettings
import app.settings.ThumbnailSettings
import app.settings.DravitroSettings
import app.settings.UserCentricsSettings
import app.settings.UserDeviceSettings
import app.settings.VoucherSettings
import app.settings.WidevineSettings
import app.settings.AgeRatings

import com.melvero.mca.gvpclient.model.config.AndroidKeyValues
import com.melvero.mca.gvpclient.model.config.ChannelMap
import com.melvero.mca.gvpclient.model.config.Global
import com.melvero.mca.gvpclient.model.config.KeyValues

import org.koin.core.Koin
import app.config3.FeatureSetFlags
import app.config.Session
import app.configuration.ConfigurationRepository
import com.melvero.mca.gvpclient.model.config.OrderDefinition
import app.config.TimeoutsConfiguration
import authentication.repository.AuthenticationRepository
import android.content.Context
import app.security.ContextHolder
import app.settings.AgeRatings.AgeRatingHelpers.findAgeRatingById
import app.settings.AgeRatings.AgeRatingHelpers.findAgeRatingByCode
import app.settings.ParentalSettings.ParentalSettingsHelpers.isResetPinByEmailEnabled
import app.settings.ParentalSettings.ParentalSettingsHelpers.isResetPinAuthEnabled
import app.settings.AmazonHardBundle.HardBundleHelpers.getHardBundleActivationUrl
import app.settings.AmazonHardBundle.HardBundleHelpers.getHardBundleDefaultRedirectUrl
import app.settings.AmazonHardBundle.HardBundleHelpers.isAmazonChannel
import app.settings.AmazonHardBundle.HardBundleHelpers.isHardBundleAvailable
import app.settings.BingeWatchingSettings.BingeWatchingHelpers.getBingeWatchingCreditsPercentageLND
import app.settings.BingeWatchingSettings.BingeWatchingHelpers.getBingeWatchingCreditsPercentageVOD
import app.settings.AgeRatings.AgeRatingHelpers.isAgeRatingReviewEnabled
import app.settings.ContentRestrictions.ContentRestrictionHelpers.isChannelBlackedOut
import app.settings.ContentRestrictions.ContentRestrictionHelpers.isTechnologyBlocked
import app.user.UserManager
import com.melvero.mca.gvpclient.model.PinStatus
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.app.AgeRating
import com.melvero.mca.gvpclient.model.type.DeviceType
import com.melvero.mca.gvpclient.model.type.PinType
import org.koin.core.context.GlobalContext
import kotlinx.coroutines.launch

/**
 * Единая фасадная обёртка над конфигурационными интерфейсами.
 * Часть методов делегируется компонентам, полученным из Koin
 * один раз при создании объекта; остальные берут реализации интерфейсов.
 */
object GvpConfigFacade : AppSettings, 
    AmazonHardBundle, 
    NetflixConfig, 
    BingeWatchingSettings, 
    AuthenticatorSettings,
    LoginSettings, 
    LinkSettings, 
    RecommTypeSettings, 
    AgeRatings, 
    DtpSettings,
    PvrConfiguration, 
    PanicButtonConfig, 
    SdkVersionSettings, 
    PlayerConfig,
    HomeCarouselSettings, 
    PlaybackSettings, 
    AnalyticsBatchSettings, 
    LanguageSettings,
    ChannelSettings, 
    PaymentsUrlConfig, 
    StartOverSettings, 
    VoucherSettings,
    LiveSeriesSettings, 
    LiveChannelSettings, 
    DravitroSettings, 
    WidevineSettings,
    DeviceInfo, 
    BackgroundSettings, 
    DistributorSettings, 
    ThumbnailSettings,
    BitrateFilterSettings, 
    MyTvConfig, 
    CommercialOfferSettings, 
    ConsentManagementSettings,
    HomeAutoplay, 
    CurrencyFormatSettings, 
    ProfileSettings, 
    ContentSharingSettings,
    HomeBlockingSettings, 
    BrandSettings, 
    ReadinessSettings, 
    PlayerMetadataSettings,
    UserDeviceSettings, 
    PlaylistSettings, 
    ContentWiseSettings, 
    FlagHolder, 
    UrlConfig, 
    ConfigSession,
    DialSettings, 
    ChromecastSettings, 
    OrderingSettings, 
    LiveOttSettings,
    PrivacyPolicySettings, 
    ContentRestrictions, 
    ParentalSettings, 
    EpgSettings2,
    AppConfig,
    FavoritesSettings, 
    BandwidthLimitConfig, 
    UserCentricsSettings, 
    ConsentSettings,
    TcsSettings, 
    EpgSettings, 
    GeolocationSettings, 
    BrareLinSettings,
    RecordingsSettings, 
    PasswordValidationSettings, 
    ChannelMapSettings {

    // --- DI Dependencies ---
    private val flagHolder: FlagHolder = GlobalContext.get().get()
    // Each dependency is fetched from Koin once, when this object is first touched, so Koin must
    // already be started by then. If GlobalContext.get() throws, object initialization fails and
    // the facade stays unusable for the rest of the process. Bindings replaced in Koin later are
    // not seen here.
    private val urlConfig: UrlConfig = GlobalContext.get().get()
    private val configSession: ConfigSession = GlobalContext.get().get()
    private val dialSettings: DialSettings = GlobalContext.get().get()
    private val chromecastSettings: ChromecastSettings = GlobalContext.get().get()
    private val appConfig: AppConfig = GlobalContext.get().get()

    // ==========================================
    // DELEGATED MEMBERS
    // ==========================================
        override val spotlightHttpUrl: String? get() = urlConfig.spotlightHttpUrl
        override val global: Global? get() = appConfig.global
        fun getServicesBaseUrl(): String = urlConfig.appBaseUrl.orEmpty()
        fun getContentBaseUrl(): String = urlConfig.webBaseUrl
        // The profile id and session token are read from configSession on every call and are not
        // cached here.
        override fun getProfileId(): String? = configSession.getProfileId()
        override val nullPrefixedHeader: String get() = appConfig.nullPrefixedHeader
        override val deviceHeader: String get() = appConfig.deviceHeader
        // The key-values store is kept by appConfig. hasSameEnvironment reads it back through
        // getKeyValuesStore, so it compares against whatever was set here last.
        override var keyValuesStore: GvpConfiguration
            get() = appConfig.keyValuesStore
            set(configuration) { appConfig.keyValuesStore = configuration }
        override val posterBaseUrl: String get() = urlConfig.posterBaseUrl
        override val appBaseUrl: String? get() = urlConfig.appBaseUrl
        override fun getSessionToken(): String? = configSession.getSessionToken()
        // This config is kept by configSession, apart from the key-values store in appConfig.
        // Setting one does not update the other.
        override fun setConfig(config: GvpConfiguration) = configSession.setConfig(config)
        // The result is nullable, so callers must handle the case where no config has been set in
        // configSession.
        override fun getConfig(): GvpConfiguration? = configSession.getConfig()
        override val channelMap: ChannelMap? get() = appConfig.channelMap
        override val keyValues: KeyValues? get() = appConfig.keyValues
        // The update accepts null. What keyValues returns after a null is set is left to appConfig.
        override fun updateKeyValues(settings: KeyValues?) = appConfig.updateKeyValues(settings)
        override val androidKeyValues: AndroidKeyValues? get() = appConfig.androidKeyValues
        override val pageImageUrls: Array<String>? get() = urlConfig.pageImageUrls
        override val quadezoBaseUrl: String get() = urlConfig.quadezoBaseUrl
        // This Koin instance comes from appConfig, not from the GlobalContext used for the fields
        // above.
        override fun getKoin(): Koin = appConfig.getKoin()
        override val vodBaseUrl: String get() = urlConfig.vodBaseUrl
        override fun setExternalUserId(externalUserId: String) { configSession.setExternalUserId(externalUserId) }
        override val webBaseUrl: String get() = urlConfig.webBaseUrl
        override val futDeviceTypes: List<String> get() = appConfig.futDeviceTypes
        override val isDebuggable: Boolean get() = appConfig.isDebuggable
        // Calls are forwarded unchanged, so any copying or defaulting of the array happens inside
        // dialSettings.
        override fun getUnsupportedManufacturers(): Array<String> = dialSettings.getUnsupportedManufacturers()
        // All Chromecast values are read live from the single chromecastSettings instance resolved
        // at initialization.
        override fun isChromecastEnabled(): Boolean = chromecastSettings.isChromecastEnabled()
        override fun getCastName(): String? = chromecastSettings.getCastName()
        override fun getCastSessionId(): String? = chromecastSettings.getCastSessionId()
        // These properties are read on every access, so changes inside dialSettings show through.
        // Only the dialSettings instance itself is fixed at initialization.
        override fun getUnsupportedModelNames(): Array<String> = dialSettings.getUnsupportedModelNames()
        override fun isDialOverridden(): Boolean = dialSettings.isDialOverridden()
        override fun getDialPollingTime(): Long = dialSettings.getDialPollingTime()
        override fun isGrapheneEnabled(): Boolean = dialSettings.isGrapheneEnabled()
        override fun isCastingAvailable(): Boolean = dialSettings.isCastingAvailable()
        fun hasSend2tvShowClank(): Boolean = isCastingAvailable()
        fun isSocialShareEnabled(): Boolean = isContentSharingAdvancedEnabled
        fun isStorageInfoEnabled(): Boolean = isRecordingsQuotaNotificationsEnabled()
        // Reads and writes pass straight to flagHolder with no local copy, so a write through the
        // facade is visible to anyone holding flagHolder directly, and the other way round.
        override var value: Boolean
            get() = flagHolder.value
            set(value) { flagHolder.value = value }

    // ==========================================
    // MEMBERS THE SETTINGS INTERFACES LEAVE TO THE IMPLEMENTER
    // ==========================================
        override val headerBaseUrl: String get() = urlConfig.headerBaseUrl
        override val html5BaseUrl: String get() = urlConfig.html5BaseUrl
        override val deviceHeaderWithFallback: String get() = appConfig.deviceHeaderWithFallback
        override fun getOnlineChannelLink(): String = LinkSettings.LinkSettingsHelper.getOnlineChannelLink(this)
        override fun getOnlineChannelUrl(): String = LinkSettings.LinkSettingsHelper.getOnlineChannelUrl(this)
        override fun isSubscriptionsAreaEnabled(): Boolean = LinkSettings.LinkSettingsHelper.isSubscriptionsAreaEnabled(this)
        // The logo is preferred over the icon where the age rating review toggle is on.
        override fun isLogoRatingEnabled(): Boolean = isAgeRatingReviewEnabled()
        override fun getAgeRating(ageRatingId: Long?): AgeRating? = findAgeRatingById(ageRatingId)
        // C-PVR and N-PVR are allowed when the user has the service; PVR is on with C-PVR.
        override suspend fun isCpvrAllowedSuspend(): Boolean = isEnabledUserCpvrService()
        override suspend fun isNpvrAllowedSuspend(): Boolean = isEnabledUserNpvrService()
        override suspend fun isPvrEnabledSuspend(): Boolean = isEnabledCpvr()
        // The buffering keys are the configured buffer lists ("[2, 60, 4]"): DASH first, HLS as fallback.
        override fun getLiveBufferingKey(): String = PlayerConfig.PlayerConfigDefaults.getPlayerBufferDashLive(this).orEmpty()
        override fun getLiveBufferingFallbackKey(): String = PlayerConfig.PlayerConfigDefaults.getPlayerBufferHlsLive(this).orEmpty()
        override fun getVodBufferingKey(): String = PlayerConfig.PlayerConfigDefaults.getPlayerBufferDashVod(this).orEmpty()
        override fun getVodBufferingFallbackKey(): String = PlayerConfig.PlayerConfigDefaults.getPlayerBufferHlsVod(this).orEmpty()
        override fun getBufferCdn(): Long = PlaybackSettings.PlaybackSettingsHelper.getBufferCdn(this)
        override fun getUrlPlaceholder(): String = PlaybackSettings.PlaybackSettingsHelper.getUrlPlaceholder(this)
        override fun getRootChannelId(): Int = ChannelSettings.ChannelSettingsHelper.getRootChannelId(this)
        override fun getTvTVodChannelId(): Int = ChannelSettings.ChannelSettingsHelper.getTvTVodChannelId(this)
        override fun getVodChannelCatchupId(): Int = ChannelSettings.ChannelSettingsHelper.getVodChannelCatchupId(this)
        override fun isTvodEnabled(): Boolean = ChannelSettings.ChannelSettingsHelper.isTvodEnabled(this)
        override val paymentsUrl: String get() = PaymentsUrlConfig.PaymentsUrlAccess.getPaymentsUrlOrEmpty(this)
        override fun getPostPaddingTime(): Long = StartOverSettings.StartOverSettingsHelper.getPostPaddingTime(this)
        override val deviceType: DeviceType get() = configuration.deviceConfiguration.deviceType
        override val manufacturer: String get() = configuration.deviceConfiguration.deviceManufacturer
        override val model: String get() = configuration.deviceConfiguration.deviceModel
        fun isHuaweiDevice(): Boolean = configuration.deviceConfiguration.isHuaweiBuild
        override val instanceId: Int get() = configuration.instanceConfiguration.instanceId
        // The limit used when the device's own is -1: GEN_DRAVITRO_LIMIT's default.
        override fun defaultDravitroLimit(): Int = 100
        override fun isProfilesDirectAccessEnabled(): Boolean = ProfileSettings.ProfileSettingsHelper.isProfilesDirectAccessEnabled(this)
        override fun isSingleProfileDirectAccessEnabled(): Boolean = ProfileSettings.ProfileSettingsHelper.isSingleProfileDirectAccessEnabled(this)
        override fun isProfileEnabled(): Boolean = ProfileSettings.ProfileSettingsHelper.isProfileEnabled(this)
        override fun isProfilesCreationBlockingEnabled(): Boolean = ProfileSettings.ProfileSettingsHelper.isProfilesCreationBlockingEnabled(this)
        override fun isProfileBlockingEnabled(): Boolean = ProfileSettings.ProfileSettingsHelper.isProfileBlockingEnabled(this)
        override fun getProfileNameRegexp(): String = ProfileSettings.ProfileSettingsHelper.getProfileNameRegexp(this)
        override fun getAppName(): String = BrandSettings.BrandSettingsHelper.getAppName(this)
        override fun getCallCenterPhone(): String = BrandSettings.BrandSettingsHelper.getCallCenterPhone(this)
        override fun getHelpMultichannelInformation(): String = BrandSettings.BrandSettingsHelper.getHelpMultichannelInformation(this)
        override fun isReadyForPlayback(): Boolean = ReadinessSettings.ReadinessSettingsHelper.isReadyForPlayback(this)
        // Ordering 10 is the recommendation engine's; it is offered while the general recommendations are active.
        override val isNewOrderingEnabled: Boolean get() = global?.recommStatus?.generalRecommActive ?: false
        val isOrderingSupported: Boolean get() = isNewOrderingEnabled
        override fun getOrderValue(order: Int): String? = OrderingSettings.OrderingSettingsHelper.getOrderValue(this, order)
        override fun isValidOrder(order: Int): Boolean = OrderingSettings.OrderingSettingsHelper.isValidOrder(this, order)
        override fun isBlackedOut(key: String): Boolean = isChannelBlackedOut(key)
        override fun isForbiddenTechnology(key: String): Boolean = isTechnologyBlocked(key)
        // The parental PIN of the stored user: set when its status is enabled, locked while it
        // still waits for its first use.
        override fun isParentalPinSet(): Boolean = parentalPinStatus()?.isEnabled ?: false
        override fun isParentalPinLocked(): Boolean = parentalPinStatus()?.firstUse ?: false
        // A profile is restricted when an age rating filters it; none of this version's profiles is a kids profile.
        override fun isRestrictedProfile(): Boolean = (cachedUser()?.minimumAgeRating ?: -1) >= 0
        override fun isKidsProfile(): Boolean = false
        override fun isFavoriteChannelEnabled(): Boolean = FavoritesSettings.FavoritesSettingsHelper.isFavoriteChannelEnabled(this)
        override fun isLineupOrderingEnabled(): Boolean = FavoritesSettings.FavoritesSettingsHelper.isLineupOrderingEnabled(this)
        override fun isLineupOrderingResetEnabled(): Boolean = FavoritesSettings.FavoritesSettingsHelper.isLineupOrderingResetEnabled(this)
        override fun isFutureEpgLinkEnabled(): Boolean = EpgSettings.EpgSettingsHelper.isFutureEpgLinkEnabled(this)
        override fun getRecordingsQuotaRiskNotificationsMaxNum(): Int = RecordingsSettings.RecordingsSettingsHelper.getRecordingsQuotaRiskNotificationsMaxNum(this)
        override fun isRecordingsQuotaNotificationsEnabled(): Boolean = RecordingsSettings.RecordingsSettingsHelper.isRecordingsQuotaNotificationsEnabled(this)
        override fun isChannelMapFtuEnabled(): Boolean = ChannelMapSettings.ChannelMapSettingsHelper.isChannelMapFtuEnabled(this)

    // ==========================================
    // THE FACADE UNDER THE NAMES ITS CALLERS USE
    // ==========================================
        /** The facade itself, as the settings holder its readers name. */
        val settings: GvpConfigFacade get() = this
        /** The configuration in use: the one set at start (configSession), else the stored one. */
        val configuration: GvpConfiguration get() = getConfig() ?: keyValuesStore
        fun setConfiguration(config: GvpConfiguration) = setConfig(config)
        @JvmName("globalConfig") fun getGlobal(): Global? = global
        fun getGlobalConfig(): Global? = global
        @JvmName("androidKeyValuesConfig") fun getAndroidKeyValues(): AndroidKeyValues? = androidKeyValues
        @JvmName("keyValuesConfig") fun getKeyValues(): KeyValues? = keyValues
        @JvmName("keyValuesStoreConfig") fun getKeyValuesStore(): GvpConfiguration = keyValuesStore
        @JvmName("quadezoBaseUrlConfig") fun getQuadezoBaseUrl(): String = quadezoBaseUrl
        @JvmName("deviceTypeConfig") fun getDeviceType(): DeviceType = deviceType
        @JvmName("manufacturerConfig") fun getManufacturer(): String = manufacturer
        @JvmName("modelConfig") fun getModel(): String = model
        @JvmName("instanceIdConfig") fun getInstanceId(): Int = instanceId
        fun getAppVersion(): String = ContextHolder.getInstance().get<Context>().let {
            it.packageManager.getPackageInfo(it.packageName, 0).versionName.orEmpty()
        }
        fun appVersion(): String = getAppVersion()
        // GVP (.svc) requests: the service base URL and the signing pair of this device.
        val baseUrl: String get() = configuration.urlsConfiguration.dravitroUrl
        fun baseUrl(): String = baseUrl
        val consumerKey: String get() = configuration.deviceConfiguration.info1
        fun consumerKey(): String = consumerKey
        val consumerSecret: String get() = configuration.deviceConfiguration.info2
        fun consumerSecret(): String = consumerSecret
        val tenantId: String get() = instanceId.toString()
        // Server time: seconds unless the name says millis.
        fun timestamp(): Long = GvpConfiguration.serverTimeSeconds
        fun getTimestamp(): Long = timestamp()
        fun currentTime(): Long = GvpConfiguration.serverTimeSeconds
        fun getCurrentTime(): Long = currentTime()
        fun currentTimeSeconds(): Long = currentTime()
        fun serverTimeSeconds(): Long = currentTime()
        fun currentTimestamp(): Long = currentTime()
        fun getCurrentTimestamp(): Long = currentTime()
        fun currentTimeMillis(): Long = GvpConfiguration.serverTimeMillis
        fun getCurrentTimeMillis(): Long = currentTimeMillis()
        fun serverTimeMillis(): Long = currentTimeMillis()
        fun getServerTime(): Long = currentTimeMillis()
        /** Now in seconds, as EpgTimeUtils' minute index counts. */
        fun getReferenceTime(): Long = currentTime()
        /** Seconds the server clock runs ahead of this device's. */
        val timeOffset: Long get() = GvpConfiguration.serverTimeSeconds - System.currentTimeMillis() / 1000L
        // The forced flags of the build's configuration.
        fun isForceStringsReload(): Boolean = configuration.flagsConfiguration?.stringsUpdateForceActive ?: false
        fun isBlackoutForced(): Boolean = configuration.flagsConfiguration?.blackoutForceActive ?: false
        fun isForbiddenTechnologyForced(): Boolean = configuration.flagsConfiguration?.techEventsBlockedForceActive ?: false
        fun isGrapheneForced(): Boolean = configuration.flagsConfiguration?.send2TVForceActive ?: false
        fun isHomeAutoplayForced(): Boolean = configuration.flagsConfiguration?.homeAutoplayForceActive ?: false
        fun isMiniplayerForced(): Boolean = configuration.flagsConfiguration?.miniplayerPIPForceActive ?: false
        fun isApiHubResponseEnabled(): Boolean = configuration.flagsConfiguration?.apiHubResponse ?: false
        // Send2TvModule's play checks: the network-technology (forbidden technology) and blackout
        // toggles, for this device or, while paired, for the TV's device type.
        fun isPlayNetworkEnabled(): Boolean = isForbiddenTechnology(getFeatureKey())
        fun isPlayNetworkEnabledForDevice(deviceType: String): Boolean = isForbiddenTechnology(deviceType)
        fun isPlayBlackoutEnabled(): Boolean = isBlackedOut(getFeatureKey())
        fun isPlayBlackoutEnabledForDevice(deviceType: String): Boolean = isBlackedOut(deviceType)
        /** The platform the playback URLs' macros name. */
        fun getPlatformName(): String = "android"
        /** The geo-blocked flag (FlagHolder) that the start sets when the country is blocked. */
        fun setFlag(flag: Boolean) { value = flag }
        fun setGeoBlocked(blocked: Boolean) = setFlag(blocked)
        fun isOidcLogin(): Boolean = configuration.instanceConfiguration.isLoginOidcEnabled
        /** The device key the blackout and forbidden-technology maps are keyed by. */
        fun getFeatureKey(): String = deviceType.value.toString()

        /** The key the per-device maps of the key values are read under: the device type id. */
        fun currentKey(): String = deviceType.value.toString()
        val deviceHeaderValue: String get() = currentKey()
        val gvpProfile: String get() = currentKey()
        /** The image service base URL (the spotlight host). */
        val imageBaseUrl: String? get() = spotlightHttpUrl
        fun getPersonalizationUrl(): String = configuration.urlsConfiguration.contentWiseUrl.orEmpty()
        fun getPartnerCode(): String = configuration.instanceConfiguration.countryCode
        fun isGeolocationMandatoryForced(): Boolean = configuration.flagsConfiguration?.geolocationMandatoryForceActive ?: false
        /** Reads the key-values store, which loads it on first use. */
        fun ensureLoaded() { keyValuesStore }
        fun timeouts(): TimeoutsConfiguration = configuration.timeoutsConfiguration.draviTroConfiguration
        fun pageLimit(): Int = dravitroLimit
        // The list size limits (SizeLimits): this version's key values carry none, so -1 (SizeLimits' defaults).
        fun getSmallLimit(): Int = -1
        fun getMediumLimit(): Int = -1
        fun getLargeLimit(): Int = -1
        // The session held by the authentication repository.
        private fun session(): Session? = getKoin().get<AuthenticationRepository>().sessionSnapshot()
        val isLoggedIn: Boolean get() = session()?.let { !it.isAnonymous() && it.accessToken.token != null } ?: false
        @JvmName("loggedIn") fun isLoggedIn(): Boolean = isLoggedIn
        val hasSessionToken: Boolean get() = session()?.accessToken?.token != null
        val hasDeviceRegistration: Boolean get() = configuration.deviceConfiguration.deviceId.isNotEmpty()
        fun isOidcSession(): Boolean = isCustomOidcAuth

        /** See [FeatureSetFlags]: no feature-set section in this version's configuration. */
        val flagConfigurations: FeatureSetFlags? get() = null
        @get:JvmName("accountIdValue") val accountId: String get() = (cachedUser()?.id ?: -1L).toString()
        // Retry counts of the content API and BFF clients.
        val socketRetry: TimeoutsConfiguration get() = configuration.timeoutsConfiguration.bffConfiguration
        val httpRetry: TimeoutsConfiguration get() = configuration.timeoutsConfiguration.contentApiConfiguration

        // Fast login opens the welcome (landing) page first, its page images preloaded.
        fun isFastLoginEnabled(): Boolean = isWelcomePageEnabled
        fun getPreloadUrls(): List<String> = pageImageUrls?.toList().orEmpty()

        // Login screen: registration and password recovery as the in-app key values and the SSO give them.
        fun getRegistrationUrl(): String? = urlRegistration
        @JvmName("registrationPhoneValue") fun getRegistrationPhone(): String = registrationPhone
        fun getInAppRememberPasswordUrl(): String = urlRememberPassword
        fun getRememberPasswordUrl(): String? = global?.sso?.externalAuthPasswordRecoveryUrl
        fun isInAppRegisterEnabled(): Boolean = isAutologinRegistration
        fun getGvpConfiguration(): GvpConfiguration? = getConfig()
        fun setGvpConfiguration(config: GvpConfiguration) = setConfig(config)

        fun isEpgGridDefault(): Boolean = androidKeyValues?.defaultSettings?.epgGridMode ?: false

        /** The base the i18n strings and their version are read under (the HTML/CDN URL). */
        val i18nUrl: String? get() = configuration.urlsConfiguration.htmlUrl
        val networkTimeouts: TimeoutsConfiguration get() = timeouts()

        // Feature flags as FeatureFlagModule and ChannelFilterModule read them.
        fun isProfileCreationBlockingEnabled(): Boolean = isProfilesCreationBlockingEnabled()
        fun isTiltingScreenEnabled(): Boolean = PlayerConfig.PlayerConfigDefaults.isHome2fsByTiltingScreenEnabled(this)
        fun isLineUpOrderingEnabled(): Boolean = isLineupOrderingEnabled()
        @JvmName("defaultChannelOrderValue") fun getDefaultChannelOrder(): Int = defaultChannelOrder
        fun isDolbyDigitalPlusEnabled(): Boolean = PlayerConfig.PlayerConfigDefaults.isDolbyDigitalPlusEnabled(this)
        fun getDolbyDigitalPlusDefaultSetting(): Boolean = PlayerConfig.PlayerConfigDefaults.isDolbyDigitalPlusDefault(this)
        fun getCdnPlaceholder(): String = getUrlPlaceholder()
        // The EPG is built for the user's location where the location is mandatory.
        val isLocationBasedEpgEnabled: Boolean get() = isGeolocationMandatory
        fun getCountry(): String = configuration.instanceConfiguration.countryCode
        // OIDC sign-in: the second authenticator's partition is offered when two are configured.
        fun isSecondPartitionEnabled(): Boolean = hasMultipleAuthenticators
        fun getPartitionId(): String? = authenticatorConfigs?.getOrNull(0)?.partition?.toString()
        fun getSecondPartitionId(): String? = authenticatorConfigs?.getOrNull(1)?.partition?.toString()
        // The FUT settings are keyed by trusted device, device type and instance.
        fun getFirstFutSettingsKey(): String = configuration.deviceConfiguration.deviceId
        fun getSecondFutSettingsKey(): String = currentKey()
        fun getThirdFutSettingsKey(): String = instanceId.toString()
        // Send-to-TV: the cast culture, the middleware API and the sender's device type.
        fun getCastLanguage(): String = configuration.castConfiguration?.CastCulture.orEmpty()
        fun getApiUrl(): String = baseUrl
        fun getSenderDeviceType(): String = currentKey()
        fun getCurrentDeviceId(): String = configuration.deviceConfiguration.deviceId
        // A shared content's device data is sent where content sharing is tracked.
        fun isShareDeviceInfoEnabled(): Boolean = isContentSharingTrackingEnabled
        // The cast identity reads the session's token, device name and id through the stored configuration.
        object SessionStore {
            fun getConfigInstance(): GvpConfigFacade? = GvpConfigFacade.takeIf { it.getConfig() != null }
        }
        fun getAccessToken(): String? = session()?.accessToken?.token
        fun getDeviceName(): String = deviceDisplayName
        fun getDeviceId(): String = configuration.deviceConfiguration.deviceId
        private val playSessionIds = java.util.concurrent.atomic.AtomicLong(System.currentTimeMillis())
        /** A new play session id for AnalyticsTracker: each call gives the next one. */
        fun nextPlaySessionId(): Long = playSessionIds.incrementAndGet()
        /** Hands the callback whether the user has the cPVR service, checked in the given scope (AnalyticsTracker). */
        fun checkCpvr(callback: java.util.function.Consumer<Boolean>, scope: kotlinx.coroutines.CoroutineScope) {
            scope.launch { callback.accept(isCpvrAllowedSuspend()) }
        }
        fun getCastReceiverId(): String = configuration.castConfiguration?.CastId.orEmpty()
        val rewindSeconds: Long get() = PlayerConfig.PlayerConfigDefaults.getRewindSize(this)
        val forwardSeconds: Long get() = PlayerConfig.PlayerConfigDefaults.getForwardSize(this)
        fun analyticsBatchSize(): Int = batchSize
        fun analyticsBatchLifetimeSeconds(): Int = batchTimeLimit
        // Catch-up (last 7 days) items end at the catch-up credits share, the others at the VOD one.
        fun catchupBingeWatchingPercentage(): Double = getBingeWatchingCreditsPercentageLND()
        fun defaultBingeWatchingPercentage(): Double = getBingeWatchingCreditsPercentageVOD()
        fun countryCode(): String = configuration.instanceConfiguration.countryCode
        val defaultCdnBuffer: Long get() = getBufferCdn()
        // Send-to-TV discovery (DIAL): polling period and the name this device shows.
        val pollingInterval: Long get() = getDialPollingTime()
        @get:JvmName("deviceNameValue") val deviceName: String? get() = deviceDisplayName
        fun getAgeRatingById(ageRatingId: Long?): AgeRating? = findAgeRatingById(ageRatingId)
        fun getAgeRatingByCode(ageRatingCode: String?): AgeRating? = findAgeRatingByCode(ageRatingCode)
        @JvmName("authenticatorConfigList") fun getAuthenticatorConfigs() = authenticatorConfigs
        // Per-device URLs of the content API end with the device type key ("null" for all devices).
        fun getQuadezoDeviceId(): String = currentKey()
        fun isVoucherInputEnabled(): Boolean = isVoucherEnabled
        // Downloads are the D2P (download to play) feature.
        fun isD2pEnabled(): Boolean = isDtpEnabled
        fun isDownloadEnabled(): Boolean = isDtpEnabled
        suspend fun isPvrEnabled(): Boolean = isEnabledPvr()
        // Amazon (hard bundle): availability, the activation URL, the default redirect, the channel's flag.
        fun isAmazonEnabled(): Boolean = isHardBundleAvailable()
        fun getAmazonTokenUrl(): String? = getHardBundleActivationUrl()
        fun getFallbackUrl(): String? = getHardBundleDefaultRedirectUrl()
        fun getAmazonPidFlag(pid: String): Boolean = isAmazonChannel(pid) ?: false
        fun getLandingImages(): List<String> = getPreloadUrls()
        // Seconds between playback heartbeats.
        fun getHeartBeatRate(): Int = PlayerConfig.PlayerConfigDefaults.getPlaybackHeartbeatInterval(this)
        fun isTvDevice(): Boolean = deviceType == DeviceType.STB || deviceType == DeviceType.TV
        fun isChannelMapFilterEnabled(): Boolean = isChannelMapsFilterEnabled()
        // The web client's base URL, the configured one or the default.
        @JvmName("webClientBaseUrl") fun getBaseUrl(): String = webBaseUrl
        fun getDefaultBaseUrl(): String = configuration.urlsConfiguration.defaultWebClientUrl.orEmpty()
        // The placeholder the redirection resolver replaces with the user's playback id.
        fun redirectionUrl(): String = getUrlPlaceholder()
        // The in-app web login pages: registration, password recovery and the contact phone.
        fun registerUrl(): String? = urlRegistration
        fun rememberPasswordUrl(): String = urlRememberPassword
        fun supportPhone(): String = registrationPhone
        fun riskNotificationLimit(): Int = getRecordingsQuotaRiskNotificationsMaxNum()
        fun isResetByEmailEnabled(): Boolean = isResetPinByEmailEnabled()
        // Reset by credentials (PIN navigation); with neither it nor e-mail, the PIN is recovered through the call center.
        fun isPinNavigationEnabled(): Boolean = isResetPinAuthEnabled()
        fun usesCallCenterPinRecovery(): Boolean = !isResetByEmailEnabled() && !isPinNavigationEnabled()
        fun lowQualityThumbnail(): Int = thumbnailsLowQuality
        fun highQualityThumbnail(): Int = thumbnailsHighQuality
        // Search: the recommendation engine's UX references (UXR_*) and its ghost search switch.
        fun isGhostSearchEnabled(): Boolean = global?.recommStatus?.ucSearchGhost ?: false
        fun getGhostUxReference(): String? = recommGhostSearchType
        fun getUxReference(): String = recommSearchType
        // The name a sort order is configured under (DEFAULT_ORDERING).
        fun getOrderByName(order: Int): String? = getOrderValue(order)
        fun getSortName(order: Int): String? = getOrderValue(order)
        // Read from Java (analytics, notifications, web links, Netflix session).
        fun getDeviceManufacturer(): String = manufacturer
        fun getDeviceModel(): String = model
        fun getNowMillis(): Long = currentTimeMillis()
        fun getWebUrl(): String = webBaseUrl
        fun getNetflixRevenueShareEndpoint(): String? = NetflixConfig.NetflixSettingsAccess.getNetflixRevenueShareEndpoint(this)
        fun isNetflixChannel(pid: String): Boolean = NetflixConfig.NetflixSettingsAccess.isNetflixChannel(this, pid)
        fun getNetflixId(): Long? = NetflixConfig.NetflixSettingsAccess.getNetflixSubscriptionId(this)
        fun getNetflixPartnerSuffix(): String? = NetflixConfig.NetflixSettingsAccess.getNetflixPartnerSuffix(this)
        fun getNetflixRevenueShareSuffix(): String? = NetflixConfig.NetflixSettingsAccess.getNetflixRevenueShareSuffix(this)
        // The Netflix sign-in with a partner token is for users who subscribe through this app's billing.
        fun isNetflixLoginEnabled(): Boolean = NetflixConfig.NetflixSettingsAccess.isNetflixBillingEnabled(this)
        // The web client's address as configured (PC_CLIENT_URL), null when not set.
        fun getPcClientUrl(): String? = global?.general?.webClient
        /** The server time in seconds; setting it keeps the offset to the device clock. */
        var serverTime: Long
            @JvmName("serverTimeValue") get() = currentTime()
            set(value) = GvpConfiguration.setServerTimestamp(value)

        // Sort orders (DEFAULT_ORDERINGS): the ones offered, and a channel's order shown with its name.
        fun getOrderDefinitions(): List<OrderDefinition>? = visibleDefaultOrderings
        fun isChannelOrderVisible(order: Int): Boolean = isValidOrder(order)
        fun formatChannelOrder(order: Int): String? = getOrderValue(order)
        // The recommendation engine's UX references, on while its general recommendations are active.
        fun isUxReferenceEnabled(): Boolean = isNewOrderingEnabled
        fun isOfferSearchEnabled(): Boolean = isNewOrderingEnabled
        fun buildUxReference(uxReference: String?): String = buildCacheKey(uxReference)
        fun relatedContentUxReference(): String = recommVodSimilarType
        // Thematic channels: live, last-7-days (a catch-up channel configured) and the subscribed-only offer.
        fun isLiveEnabled(): Boolean = getKoin().get<ConfigurationRepository>().getInstanceSettings()?.isEnabledLiveOtt == true
        fun isL7DFeatureEnabled(): Boolean = getVodChannelCatchupId() != -1
        fun isSubscribedFilterEnabled(): Boolean = global?.commercialOffer?.showOnlySubscribedByDefault ?: false
        fun isChannelMapValidationEnabled(): Boolean = isChannelMapsFilterEnabled()
        fun hasZappingEnabled(): Boolean = PlayerConfig.PlayerConfigDefaults.isZappingEnabled(this)
        // The player's info (extended metadata) and share buttons; the live series' favourite action.
        fun isInfoButtonEnabled(): Boolean = isExtendedMetadataInPlayerEnabled
        fun isShareEnabled(): Boolean = isSocialShareEnabled()
        val isLiveSeriesFavoriteEnabled: Boolean get() = isLiveSeriesEnabled
        // A shared link's analytics: sent, with the device, where content sharing is tracked.
        fun isCowatchingAnalyticsEnabled(): Boolean = isContentSharingTrackingEnabled
        fun isShareDeviceEnabled(): Boolean = isShareDeviceInfoEnabled()
        fun getShareBaseUrl(): String = global?.general?.webClient ?: getDefaultBaseUrl()
        // Where the PIN is recovered through the call center, the reset link is the help text.
        val instance: GvpConfigFacade get() = this
        fun isResetPinDisabled(): Boolean = usesCallCenterPinRecovery()
        fun isMultiChannel(): Boolean = usesCallCenterPinRecovery()
        // The login screens: link (BrareLin) sign-in, password recovery in place or in the web, the landing images.
        fun isAutoLoginEnabled(): Boolean = isAutologinRegistration
        fun isLinkMethodEnabled(): Boolean = isBrareLinEnabled
        fun isRememberPasswordEnabled(): Boolean = getRememberPasswordUrl() != null
        fun isRememberPasswordInWebView(): Boolean = getRememberPasswordUrl() != null
        fun getUrlList(): Array<String> = pageImageUrls ?: emptyArray()
        // The web client is where the service's help and the error pages are.
        fun getSupportUrl(): String = getDefaultBaseUrl()
        fun getLoginErrorUrl(): String = getDefaultBaseUrl()
        // The password is changed on the web where the SSO gives a page for it.
        val isPasswordChangedOnWeb: Boolean get() = global?.sso?.externalAuthPasswordChangeUrl != null
        // Content not subscribed: the guide link where the future EPG link is on, else the payments page.
        fun shouldShowEpgLink(): Boolean = isFutureEpgLinkEnabled()
        fun getNoSubscriptionUrl(): String? = paymentsUrl.ifEmpty { null }
        // The subscriptions promo: the online channel's image and link.
        fun promoImageUrl(): String = getOnlineChannelUrl()
        fun promoUrl(): String = getOnlineChannelLink()
        // Downloads (D2P): the downloads channel, -1 when none; offline use is not blocked by this configuration.
        fun getChannelId(): Long = androidKeyValues?.dtp?.dtpChannelId?.toLongOrNull() ?: -1L
        fun isOfflineBlocked(): Boolean = false
        // Minutes a stream redirect stays valid when the redirect gives none (INVALIDATE_CACHE_MINUTES).
        fun getLiveRedirectCacheMinutes(): Int = global?.general?.invalidateCacheMinutes ?: -1
        fun getVodRedirectCacheMinutes(): Int = global?.general?.invalidateCacheMinutes ?: -1
        fun hboLicenseServerUrl(): String =
            global?.drmIssuers?.widevine?.get(currentKey()) ?: configuration.urlsConfiguration.licenseServerUrlWidevine
        // The trusted device as registration names it: its type, its id and its name.
        val cnsDeviceId: String get() = currentKey()
        val platformId: String get() = configuration.deviceConfiguration.deviceId
        @get:JvmName("deviceFriendlyName") val deviceModel: String get() = deviceDisplayName
        fun getDeviceTypeId(): String = currentKey()
        val localDeviceType: String get() = currentKey()
        // The profile's age filter (-1 for none) and a recording's rating name from its code.
        fun getAgeRestriction(): Int = cachedUser()?.minimumAgeRating ?: -1
        fun toAgeRating(ageRating: String): String? = findAgeRatingByCode(ageRating)?.name
        /** The status the personal line-up contents are requested in; this configuration sets no other. */
        val silentStatus: Int get() = 3

        private fun cachedUser(): User? = getKoin().get<UserManager>().getCachedUser()
        private fun parentalPinStatus(): PinStatus? =
            cachedUser()?.pinStatus?.firstOrNull { it.type == PinType.PARENTALCONTROL.value }

    // Сравнивает окружение переданной конфигурации с текущей.
        fun hasSameEnvironment(gvpConfiguration: GvpConfiguration): Boolean =
            gvpConfiguration.instanceConfiguration.instanceId == getKeyValuesStore().instanceConfiguration.instanceId &&
                gvpConfiguration.instanceConfiguration.environment == getKeyValuesStore().instanceConfiguration.environment
}
