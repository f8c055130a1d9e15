package app.config2

import app.config.GvpConfiguration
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
import org.koin.core.context.GlobalContext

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
        override fun getSpotlightHttpUrl(): String = urlConfig.getSpotlightHttpUrl()
        override fun getGlobal(): Global = appConfig.getGlobal()
        override fun getServicesBaseUrl(): String = urlConfig.getServicesBaseUrl()
        override fun getContentBaseUrl(): String = urlConfig.getContentBaseUrl()
        // The profile id and session token are read from configSession on every call and are not
        // cached here.
        override fun getProfileId(): String = configSession.getProfileId()
        override fun getNullPrefixedHeader(): String = appConfig.getNullPrefixedHeader()
        override fun getDeviceHeader(): String = appConfig.getDeviceHeader()
        // The key-values store is kept by appConfig. hasSameEnvironment reads it back through
        // getKeyValuesStore, so it compares against whatever was set here last.
        override fun setKeyValuesStore(configuration: GvpConfiguration) = appConfig.setKeyValuesStore(configuration)
        override fun getKeyValuesStore(): GvpConfiguration = appConfig.getKeyValuesStore()
        override fun getPosterBaseUrl(): String = urlConfig.getPosterBaseUrl()
        override fun getAppBaseUrl(): String = urlConfig.getAppBaseUrl()
        override fun getSessionToken(): String = configSession.getSessionToken()
        // This config is kept by configSession, apart from the key-values store in appConfig.
        // Setting one does not update the other.
        override fun setConfig(config: GvpConfiguration) = configSession.setConfig(config)
        // The result is nullable, so callers must handle the case where no config has been set in
        // configSession.
        override fun getConfig(): GvpConfiguration? = configSession.getConfig()
        override fun getChannelMap(): ChannelMap = appConfig.getChannelMap()
        override fun getConfigForValues(): KeyValues = appConfig.getConfigForValues()
        // The setter accepts null while the getter above is non-null. What the getter returns
        // after a null is set is left to appConfig.
        override fun setConfigForValues(value: KeyValues?) = appConfig.setConfigForValues(value)
        override fun getAndroidKeyValues(): AndroidKeyValues = appConfig.getAndroidKeyValues()
        override fun getPageImageUrls(): Array<String> = urlConfig.getPageImageUrls()
        override fun getQuadezoBaseUrl(): String = urlConfig.getQuadezoBaseUrl()
        // This Koin instance comes from appConfig, not from the GlobalContext used for the fields
        // above.
        override fun getKoin(): Koin = appConfig.getKoin()
        override fun getVodBaseUrl(): String = urlConfig.getVodBaseUrl()
        override fun setExternalUserId(externalUserId: String) { configSession.setExternalUserId(externalUserId) }
        override fun getWebBaseUrl(): String = urlConfig.getWebBaseUrl()
        override fun getFutDeviceTypes(): List<String> = appConfig.getFutDeviceTypes()
        override fun isDebuggable(): Boolean = appConfig.isDebuggable()
        override fun getAppVersion(): String = appConfig.getAppVersion()
        // Calls are forwarded unchanged, so any copying or defaulting of the array happens inside
        // dialSettings.
        override fun getUnsupportedManufacturers(): Array<String> = dialSettings.getUnsupportedManufacturers()
        // All Chromecast values are read live from the single chromecastSettings instance resolved
        // at initialization.
        override fun isChromecastEnabled(): Boolean = chromecastSettings.isChromecastEnabled()
        override fun getCastName(): String = chromecastSettings.getCastName()
        override fun getCastSessionId(): String = chromecastSettings.getCastSessionId()
        // These properties are read on every access, so changes inside dialSettings show through.
        // Only the dialSettings instance itself is fixed at initialization.
        override val unsupportedModelNames: Array<String> get() = dialSettings.unsupportedModelNames
        override val isDialOverridden: Boolean get() = dialSettings.isDialOverridden
        override val dialPollingTime: Long get() = dialSettings.dialPollingTime
        override val isGrapheneEnabled: Boolean get() = dialSettings.isGrapheneEnabled
        override val isDialEnabled: Boolean get() = dialSettings.isDialEnabled
        // Reads and writes pass straight to flagHolder with no local copy, so a write through the
        // facade is visible to anyone holding flagHolder directly, and the other way round.
        override var value: Boolean
            get() = flagHolder.value
            set(value) { flagHolder.value = value }

    // Сравнивает окружение переданной конфигурации с текущей.
        fun hasSameEnvironment(gvpConfiguration: GvpConfiguration): Boolean =
            gvpConfiguration.environment.id == getKeyValuesStore().environment.id &&
                gvpConfiguration.environment.name == getKeyValuesStore().environment.name
}
