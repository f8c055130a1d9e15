/*
 * Registers app-wide dependencies in a Koin module: device and screen facts, image loading,
 * location, distributor info, navigation, playback quality and live-access checks, strings,
 * display state and rotation. Each single is built on first request and then shared, while each
 * factory builds a new instance or re-reads its value on every request. Several definitions share
 * a type and are told apart only by the named qualifiers kept as fields on this object, so callers
 * must resolve them with the matching qualifier. Some dependencies come from qualifiers defined
 * elsewhere, such as the IO dispatcher and the two video quality providers.
 */
package app.di

import android.app.job.JobScheduler
import android.location.Geocoder
import androidx.preference.PreferenceManager
import app.config2.GvpConfigFacade
import app.device.detect as currentFormFactor
import app.device.toDeviceType
import app.di3.ModuleProvider
import app.di3.Qualifiers
import app.download.local.LocalSource
import app.download.local.LocalSourceImpl
import com.melvero.mca.gvpclient.model.app.PlayableItem
import app.format.VideoSelector
import app.image.ImageLoader
import app.image.ImageLoaderImpl
import app.lifecycle.ActivityTracker
import app.location4.LocationProvider
import app.location6.FusedLocationProvider
import app.location6.LiveStreamSelector
import app.orientation2.AutoRotationObserver
import app.player.usecase.VideoQualityUseCase
import app.resources.StringResources
import app.resources.TextParamKey
import app.resources.XmlStringResources
import app.session4.AppPreferences
import app.time.TimeTicker
import app.usecases.authentication.GetExternalDistributorActionUseCase
import app.util.DeviceUtils
import distributor2.ChannelDistributor
import distributor2.ThirdPartyInfoProviderImpl
import kotlinx.coroutines.flow.MutableStateFlow
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.core.module.dsl.bind
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf
import org.koin.core.qualifier.named
import org.koin.dsl.module
import playback.restriction.MobilePlayPolicy
import playback.restriction.WifiAndMobilePlayPolicy
import playback.restriction.WifiPlayPolicy
import ui.display.DisplayStateManager
import ui.display.DisplayState
import display.state.DisplayStateStore
import app.format.MediaRepository
import app.activity.ActivityPlayerDelegate
import app.activity.ContentNavigator
import app.cards.CardBuilder
import app.snackbar.SnackbarQueue
import ui.display.DisplayStateSource
import usecase.playlive.LiveAccessChecker
import usecase.playlive.PlayLiveUseCase

object AppModule2 : ModuleProvider {
    @JvmField
    val deviceTypeKey = named("DEVICE_TYPE")
    @JvmField
    val isTabletKey = named("IS_TABLET")
    /**
     * Holds the same qualifier instance as isTabletKey, so resolving with either name returns the
     * one Boolean registered below.
     */
    @JvmField
    val WIDE_LAYOUT = isTabletKey
    @JvmField
    val SMALLEST_SCREEN_WIDTH = named("SMALLEST_SCREEN")
    @JvmField
    val LARGEST_SCREEN_WIDTH = named("LARGEST_SCREEN")
    @JvmField
    val isPlayerSafeKey = named("IS_PLAYER_SAFE")
    @JvmField
    val liveAccessCheckerQualifier = named("NAMED_CHANGELIVE")
    @JvmField
    val playLiveBlackoutKey = named("NAMED_PLAYLIVE_BLACKOUT")
    @JvmField
    val changePlayableWifiKey = named("NAMED_CHANGELIVE_WIFI")
    @JvmField
    val changePlayableMobileKey = named("NAMED_CHANGELIVE_MOBILE")
    @JvmField
    val i18nManagerCacheKey = named("NAMED_I18MANAGER_CACHE")
    @JvmField
    val KEY_STANDARD_TEXT_PARAM_KEYS = named("NAMED_STANDARD_TEXT_PARAM_KEYS")
    val mutableOrientationActiveKey = named("NAMED_MUTABLE_ORIENTATION_ACTIVE")

    override fun module(): Module = module {
        // Takes an unqualified dependency plus the dispatcher registered under the IO qualifier.
        single<LocalSource<PlayableItem>> { LocalSourceImpl(get(), get(Qualifiers.ioDispatcherQualifier)) }
        singleOf(::ActivityTracker)
        // As a single, the form factor is read once at first resolution, and later requests get
        // that cached value.
        single(deviceTypeKey) { currentFormFactor().toDeviceType() }
        single(isTabletKey) { DeviceUtils.isTablet() }
        single(SMALLEST_SCREEN_WIDTH) { DeviceUtils.getSmallestScreen(get()) }
        single(LARGEST_SCREEN_WIDTH) { DeviceUtils.getLargestScreen(get()) }
        // The size is supplied by the caller as the first definition parameter
        single { (size: Int) -> ImageLoaderImpl.Builder().withDefaults().build(size) }
        // The bind makes this one instance resolvable both as ImageLoaderImpl and as ImageLoader.
        singleOf(::ImageLoaderImpl) { bind<ImageLoader>() }
        singleOf(::TimeTicker)
        // The Geocoder is built from the Context resolved here, once, because the provider is a
        // single.
        single<LocationProvider> { FusedLocationProvider(Geocoder(get())) }
        single<ChannelDistributor> {
            // All four constructor arguments are resolved by type, so each type must have exactly
            // one unqualified definition.
            ThirdPartyInfoProviderImpl(get(), get(), get(), get())
        }
        // One for the app, serving the screen in front (BaseActivity attaches it as a screen resumes).
        single { ContentNavigator(get()) }
        single { ActivityPlayerDelegate(get(), get()) }
        // This binds to app.homezone.VideoSelector, a different type from the
        // app.format.VideoSelector constructed below.
        singleOf(::LiveStreamSelector) { bind<app.homezone.VideoSelector>() }

        factory { androidContext().getSystemService("jobscheduler") as JobScheduler }
        // The bitrate filter's name is read from the configuration on each playback.
        factory<MediaRepository> { VideoSelector({ GvpConfigFacade.tcdnFilterName }, get(), get()) }
        // Being a factory, the preference is read again on each injection, but a value already
        // injected does not update afterwards.
        factory(isPlayerSafeKey) { AppPreferences.isPlayerSecure() }
        factory { AppPreferences.playerSecurity }
        factoryOf(::PlayLiveUseCase)
        // These four definitions differ only in the boolean flag and the play policy, and there is
        // no unqualified LiveAccessChecker, so callers must ask with one of these qualifiers.
        factory(playLiveBlackoutKey) { LiveAccessChecker(false, get<WifiAndMobilePlayPolicy>()) }
        factory(liveAccessCheckerQualifier) { LiveAccessChecker(true, get<WifiAndMobilePlayPolicy>()) }
        factory(changePlayableWifiKey) { LiveAccessChecker(true, get<WifiPlayPolicy>()) }
        factory(changePlayableMobileKey) { LiveAccessChecker(true, get<MobilePlayPolicy>()) }
        factoryOf(::GetExternalDistributorActionUseCase)
        // The default shared preferences, reachable only through this qualifier.
        factory(i18nManagerCacheKey) { PreferenceManager.getDefaultSharedPreferences(get()) }

        // Callers asking for StringResources receive this one XmlStringResources instance.
        singleOf(::XmlStringResources) { bind<StringResources>() }

        // The 3G limit's quality when the user limits bandwidth, else the mobile default
        factory {
            // The first argument is resolved by type. The other two use AppConfigModule
            // qualifiers, so a missing qualifier there fails resolution here.
            VideoQualityUseCase(
                get(),
                get(AppConfigModule.wifiVideoQualityProvider),
                get(AppConfigModule.cellVideoQualityProvider)
            )
        }

        // The display state starts from the device's form factor; the screens replace it as they measure.
        single { DisplayStateStore(DisplayState(currentFormFactor())) }
        // The manager and DisplayStateSource resolve to one shared instance.
        singleOf(::DisplayStateManager) { bind<DisplayStateSource>() }
        factoryOf(::CardBuilder)
        // One queue for the whole app, so every screen posts to the same instance.
        singleOf(::SnackbarQueue)
        // Provides the brand values substituted into standard texts
        single<() -> HashMap<TextParamKey, String>>(KEY_STANDARD_TEXT_PARAM_KEYS) {
            {
                // The single holds only the lambda, so each call builds a new map from the
                // configuration as it stands, and a caller can change its copy without affecting
                // others.
                val map = HashMap<TextParamKey, String>()
                map[TextParamKey.BRAND_APP_NAME] = GvpConfigFacade.getAppName()
                map[TextParamKey.BRAND_CALL_CENTER_PHONE] = GvpConfigFacade.getCallCenterPhone()
                map[TextParamKey.BRAND_HELP_MULTICHANNEL_INFORMATION] = GvpConfigFacade.getHelpMultichannelInformation()
                map
            }
        }
        // Starts true. As a single, any writer resolving it with this qualifier is seen by the
        // observer below.
        single(mutableOrientationActiveKey) { MutableStateFlow(true) }
        // The qualifier is needed to get this same flow, because no unqualified MutableStateFlow
        // is registered in this module.
        single { AutoRotationObserver(get(), get(mutableOrientationActiveKey)) }
    }
}
