/*
 * Wires the player screen's object graph into a Koin module: live and VOD playback delegates,
 * their controllers, shared state subjects, analytics, PVR handling and the many playback use
 * cases they consume. Definitions inside the PlayerFragment scope are built once per scope and
 * shared there, while the factories below them build a new object on every resolution. Within the
 * scope the live graph runs from the view-model delegate to the local and remote players and on to
 * the live controller, and the VOD graph mirrors it with its own qualifiers. All of them receive
 * one scoped player-state subject and the CoroutineScope under playerScope, and PlayerViewModel
 * pulls the session and dialog controller through parameters it passes down.
 */
package app.di

import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import kotlinx.coroutines.CoroutineScope
import android.app.Activity
import android.content.Context
import app.analytics2.Breadcrumb
import app.breadcrumb.model.ConfigFactory
import app.config2.GvpConfigFacade
import app.di4.PlaybackConfigKeys.livePlaybackConfig
import app.di4.PlaybackConfigKeys.vodPlaybackConfig
import app.device.DeviceProperties
import app.format.ContextBasedFetcher
import app.location6.AdvertisingIdFetcher
import app.di2.CoreModule
import app.di.EventFlowModule
import app.di3.ModuleProvider
import app.extensions.PlaybackTracks
import app.extensions.PlayerSession
import player.observers.HeartbeatReceiver
import player.observers.ProgressReceiver
import app.playback8.ActivityDialogController
import app.playback8.DialogController
import app.playback8.DisposableHolder
import app.playback8.PlayerAnalytics
import app.playback8.PlayerAnalyticsTracker
import app.playback8.VodPlayerUtils
import app.player4.VideoPlayerControls
import app.player.live.ChannelGuideListener
import app.player.live.LiveLocalPlayerDelegateImpl
import app.player.live.LivePlayerControllerDelegateImpl
import app.player.live.ChannelGuideContract
import app.player.live.LivePlayerViewModelDelegateImpl
import app.player.live.ScheduleContract
import app.player.live.LiveRemotePlayerDelegateImpl
import app.player.ui.getPlayerSizePair
import app.player.usecase.GetCDNStreamVideosUseCase as GetCdnStreamVideosUseCase
import app.player.usecase.GetFabrixStreamVideosUseCase
import app.player.usecase.GetLineUpForPlaybackUseCase
import app.player.usecase.GetLivePlayableVideoSourceUseCase
import app.player.usecase.GetLiveScheduleAtTimeUseCase
import app.player.usecase.GetLiveScheduleOnChannelByTimeWithFallbackToOnNowUseCase
import app.player.usecase.GetMediaUrlsUseCase
import app.player.usecase.GetResumeDataUseCase
import app.player.usecase.GetUnifiedPlayableItemUseCase
import app.player.usecase.GetVodPlayableVideoSourceUseCase
import app.player.usecase.HlsMacroUrlUseCase
import app.player.usecase.IsHomeAutoPlayOnUseCase
import app.player.usecase.LiveStreamUseCase
import app.player.usecase.GetPlayableItemFromPVRRecordingUseCase as PlayableItemFromPvrRecordingUseCase
import app.player.usecase.PlaybackLiveUrlUseCase
import app.player.usecase.PlaybackUrlVoDUseCase
import app.player.usecase.PinParentalUseCase
import app.usecases.thumbnails.GetThumbnailMetadataUseCase
import playback2.AddPlaybackIdToMediaUrlUseCase
import playback2.GetPlaybackIdUseCase
import playback2.UrlPlaybackIdReplacer
import app.player.usecase.SaveLastPlayedChannelUseCase
import app.player.usecase.ShouldShowNextEpisodeUseCase
import app.player.usecase.SubscribedAndPlayableChannelsWithNowAndUpcomingProgramsUseCase as SubscribedChannelsUseCase
import app.player.usecase.UpdatePlaybackPositionUseCase
import app.player.usecase.UpdateResumeDataUseCase
import app.player.usecase.VideoQualityUseCase
import app.player.usecase.GetPlayableItemFromVoDUseCase as VodPlayableItemUseCase
import player.vod.VodPlayerControllerDelegate
import player.vod.VodLocalPlayerDelegateImpl
import player.vod.VodPlayerControllerDelegateImpl
import player.vod.VodPlayerControllerContract
import player.vod.VodPlayerViewModelDelegateImpl
import player.vod.VodPlayerListener
import player.vod.VodRemotePlayerDelegate
import app.player3.PlayerViewModel
import app.pvr.AnalyticsPvrActionListener
import app.pvr.PvrActionListener
import app.pvr.PvrCoordinator
import app.pvr.PvrViewModelDelegateImpl
import app.tuple.Tuple4
import app.tuple.Tuples
import com.melvero.mca.go.player.ui.PlayerFragment
import com.melvero.mca.go.send2tv.usecases.GetRemotePlayableItemUseCase
import com.melvero.mca.go.send2tv.usecases.canControlRemoteContent.CanControlRemoteContentUseCase
import com.melvero.mca.go.usecases.GetGenericItemsUseCase
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEventType
import com.melvero.mca.gvpclient.model.app.PlayableItem
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.dsl.bind
import org.koin.dsl.module as koinModule
import zapping.ZappingNavigator

/**
 * Exposes its definitions through ModuleProvider.module(), so nothing here is registered until
 * that method's Koin module is loaded.
 */
object PlayerModule : ModuleProvider {

    /**
     * Each qualifier wraps a distinct name string, and a get must pass the same qualifier to
     * match; an unqualified get of the same type resolves to none of these definitions.
     */
    @JvmField
    val playerScope: Qualifier = named("NAMED_PLAYER_SCOPE")
    @JvmField
    val liveRemotePlayer: Qualifier = named("NAMED_LIVE_PLAYER_REMOTE")
    @JvmField
    val vodRemotePlayer: Qualifier = named("NAMED_VOD_PLAYER_REMOTE")
    @JvmField
    val liveLocalPlayer: Qualifier = named("NAMED_LIVE_PLAYER_LOCAL")
    @JvmField
    val vodLocalPlayer: Qualifier = named("NAMED_VOD_PLAYER_LOCAL")
    @JvmField
    val liveController: Qualifier = named("NAMED_LIVE_PLAYER_CONTROLLER")
    @JvmField
    val vodController: Qualifier = named("NAMED_VOD_PLAYER_CONTROLLER")
    /**
     * Selects the scoped BehaviorSubject that every live and VOD delegate, controller and the
     * PlayerViewModel receive, so they all observe one stream per player scope.
     */
    @JvmField
    val playerStateSubject: Qualifier = named("NAMED_PLAYER_STATE_SUBJECT")
    /**
     * Selects a factory rather than a scoped definition, so this qualifier yields a new subject on
     * each lookup.
     */
    @JvmField
    val progressStateSubject: Qualifier = named("NAMED_PROGRESS_STATE_SUBJECT")
    /**
     * Selects the PvrCoordinator handed to LivePlayerViewModelDelegateImpl; only the live
     * view-model delegate requests it here.
     */
    @JvmField
    val playerPvrDelegate: Qualifier = named("NAMED_PLAYER_PVR_DELEGATE")

    /**
     * Receives the module built in module() and registers every definition on it; Koin resolves
     * lazily at get time, so a scoped definition may reference one declared later in this block.
     */
    private fun defineModule(module: Module) {
        // Definitions that live as long as the player screen scope
        module.scope<PlayerFragment> {
            // Scoped, so within one PlayerFragment scope the first lookup creates the subject and
            // every later lookup returns that same instance.
            scoped(playerStateSubject) { createPlayerStateSubject(this, it) }
            // Built on first lookup in the scope and cached; it pulls the player-state subject, a
            // fresh progress subject and the CoroutineScope stored under playerScope.
            scoped(liveRemotePlayer) { createLiveRemotePlayer(this, it) }
            scoped(liveLocalPlayer) { createLiveLocalPlayer(this, it) }
            // Unqualified, so it is found by its declared type ChannelGuideContract; building it
            // triggers creation of the live local and remote players if they do not yet exist in
            // this scope.
            scoped { createLivePlayerViewModelDelegate(this, it) }
            // Both controllers share the VideoPlayerControls type and differ only by
            // qualifier. An unqualified get of VideoPlayerControls matches neither
            // definition.
            scoped(liveController) { createLivePlayerController(this, it) }
            // The bind makes the same scoped instance resolvable as VodPlayerListener as well as
            // VodRemotePlayerDelegate, so both lookups share one object per scope.
            scoped(vodRemotePlayer) { createVodRemotePlayer(this, it) } bind VodPlayerListener::class
            scoped(vodLocalPlayer) { createVodLocalPlayer(this, it) }
            scoped { createVodPlayerViewModelDelegate(this, it) }
            scoped(vodController) { createVodPlayerController(this, it) }
            scoped { createPlayerAnalytics(this, it) }
            scoped { createDialogController(this, it) }
            // Stores under a player-scope qualifier whatever CoreModule.appScope resolves to;
            // every delegate then receives that object, not a CoroutineScope created for this
            // fragment scope.
            scoped(playerScope) { resolveCoreDependency(this, it) }
            scoped { createPlaybackTracks(this, it) }
            scoped { createPlayerSession(this, it) }
            scoped { createHeartbeatReceiver(this, it) }
            // Declared inside the scope, so the view model can resolve the scoped delegates and
            // subjects of the same PlayerFragment scope.
            viewModel { createPlayerViewModel(this, it) }
            scoped(playerPvrDelegate) { createPvrDelegate(this, it) }
            scoped { createPvrActionListener(this, it) }
        }

        // factoryOf resolves every constructor argument by type without qualifiers, so each of
        // these needs an unambiguous unqualified definition somewhere in the graph.
        module.factoryOf(::DisposableHolder)
        module.factoryOf(::ProgressReceiver)
        // Registered as a factory, unlike the player state subject, so every resolution builds a
        // new subject from PublishSubject.create(). Delegates that each call get(progressStateSubject) receive
        // separate instances, not one shared stream.
        module.factory(progressStateSubject) { createProgressStateSubject(this, it) }
        module.factory { createHlsMacroUrlUseCase(this, it) }
        // Requests for ContextBasedFetcher get an AdvertisingIdFetcher built around a freshly
        // resolved dependency each time.
        module.factory<ContextBasedFetcher> { AdvertisingIdFetcher(get()) }
        // The aliased imports keep these long use-case names short; the definitions are still
        // registered under their real class types.
        module.factoryOf(::VodPlayableItemUseCase)
        module.factoryOf(::PlayableItemFromPvrRecordingUseCase)
        module.factoryOf(::GetUnifiedPlayableItemUseCase)
        module.factoryOf(::GetResumeDataUseCase)
        module.factoryOf(::UpdateResumeDataUseCase)
        module.factory { createShouldShowNextEpisodeUseCase(this, it) }
        module.factoryOf(::GetVodPlayableVideoSourceUseCase)
        module.factoryOf(::GetMediaUrlsUseCase)
        module.factoryOf(::UpdatePlaybackPositionUseCase)
        module.factoryOf(::LiveStreamUseCase)
        module.factoryOf(::SaveLastPlayedChannelUseCase)
        module.factory { createPlaybackLiveUrlUseCase(this, it) }
        module.factoryOf(::GetLivePlayableVideoSourceUseCase)
        module.factoryOf(::GetFabrixStreamVideosUseCase)
        module.factoryOf(::GetCdnStreamVideosUseCase)
        module.factoryOf(::GetLiveScheduleAtTimeUseCase)
        module.factory { createLiveScheduleWithFallbackUseCase(this, it) }
        module.factoryOf(::SubscribedChannelsUseCase)
        module.factory { createLineUpForPlaybackUseCase(this, it) }
        module.factoryOf(::GetGenericItemsUseCase)
        module.factoryOf(::GetRemotePlayableItemUseCase)
        module.factoryOf(::CanControlRemoteContentUseCase)
        module.factory { createIsHomeAutoPlayOnUseCase(this, it) }
        module.factory { createVideoQualityUseCase(this, it) }
        module.factory { createPlaybackUrlVoDUseCase(this, it) }
        module.factoryOf(::VodPlayerUtils)
        module.factoryOf(::PinParentalUseCase)
        module.factoryOf(::GetPlaybackIdUseCase)
        module.factoryOf(::UrlPlaybackIdReplacer)
        module.factoryOf(::AddPlaybackIdToMediaUrlUseCase)
        module.factoryOf(::GetThumbnailMetadataUseCase)
        module.factoryOf(::ZappingNavigator)
    }

    /**
     * A BehaviorSubject replays its latest value to each new subscriber, so a delegate that
     * subscribes late still sees the current player state; it starts with no value.
     */
    private fun createPlayerStateSubject(scope: Scope, params: ParametersHolder): BehaviorSubject<Any> {
        return BehaviorSubject.create()
    }

    /**
     * Resolved as ScheduleContract under liveRemotePlayer; argument order must match the
     * LiveRemotePlayerDelegateImpl constructor, because unqualified gets are matched by the
     * parameter type Kotlin infers at each position.
     */
    private fun createLiveRemotePlayer(scope: Scope, params: ParametersHolder): ScheduleContract {
        return LiveRemotePlayerDelegateImpl(
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(progressStateSubject),
            scope.get(playerStateSubject),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(AppConfigModule.nowOnTvFullLineUpModeProvider),
            scope.get(Send2TVDependencyModule.eventDispatcherQualifier),
            scope.get(playerScope)
        )
    }

    /**
     * Takes the live controller by qualifier, so the first lookup of this player also creates
     * LivePlayerControllerDelegateImpl in the scope; both then share the scoped player-state
     * subject but hold separate progress subjects.
     */
    private fun createLiveLocalPlayer(scope: Scope, params: ParametersHolder): ChannelGuideListener {
        return LiveLocalPlayerDelegateImpl(
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(progressStateSubject),
            scope.get(playerStateSubject),
            scope.get(liveController),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(AppConfigModule.liveLocalPlayerConfigProvider),
            scope.get(),
            scope.get(),
            scope.get(playerScope)
        )
    }

    /**
     * Root of the live graph: resolving ChannelGuideContract creates
     * LivePlayerViewModelDelegateImpl, which pulls liveLocalPlayer (and through it
     * liveController), liveRemotePlayer and the PVR delegate, so one lookup can build four scoped
     * objects and several factory use cases.
     */
    private fun createLivePlayerViewModelDelegate(scope: Scope, params: ParametersHolder): ChannelGuideContract {
        return LivePlayerViewModelDelegateImpl(
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(liveLocalPlayer),
            scope.get(liveRemotePlayer),
            scope.get(AppConfigModule.liveChannelMapper),
            scope.get(AppConfigModule.connectedCheckerProvider),
            scope.get(AppConfigModule.dolbyDigitalPlusEnabled),
            scope.get(AppConfigModule.liveStartOverEnabled),
            scope.get(progressStateSubject),
            scope.get(playerStateSubject),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(ChannelModule.liveChannelSource),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(CoreModule.viewModelEvents),
            scope.get(AppConfigModule.liveSourceProvider),
            scope.get(AppConfigModule.liveTimeshiftEnabledProvider),
            scope.get(AppConfigModule.liveRestartEnabledProvider),
            scope.get(AppConfigModule.liveCatchUpEnabledProvider),
            scope.get(playerPvrDelegate),
            scope.get(),
            scope.get(),
            scope.get(AppConfigModule.nowOnTvFullLineUpModeProvider),
            scope.get(),
            scope.get(),
            scope.get(playerScope)
        )
    }

    /**
     * Takes livePlaybackConfig from PlaybackConfigKeys as its second argument; the VOD controller
     * is built the same way but with vodPlaybackConfig, so the two differ in config and
     * implementation class.
     */
    private fun createLivePlayerController(scope: Scope, params: ParametersHolder): VideoPlayerControls {
        return LivePlayerControllerDelegateImpl(
            scope.get(),
            scope.get(livePlaybackConfig),
            scope.get(),
            scope.get(progressStateSubject),
            scope.get(playerStateSubject),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(playerScope)
        )
    }

    /**
     * Constructs the concrete VodRemotePlayerDelegate directly; through the bind in defineModule
     * this instance also serves VodPlayerListener lookups.
     */
    private fun createVodRemotePlayer(scope: Scope, params: ParametersHolder): VodRemotePlayerDelegate {
        return VodRemotePlayerDelegate(
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(progressStateSubject),
            scope.get(playerStateSubject),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(Send2TVDependencyModule.eventDispatcherQualifier),
            scope.get(playerScope)
        )
    }

    /**
     * Returns a VodLocalPlayerDelegateImpl typed as VodPlayerControllerDelegate and wires in
     * vodController, so creating it also creates the scoped VOD controller if absent.
     */
    private fun createVodLocalPlayer(scope: Scope, params: ParametersHolder): VodPlayerControllerDelegate {
        return VodLocalPlayerDelegateImpl(
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(AppConfigModule.playerTvVersion),
            scope.get(progressStateSubject),
            scope.get(playerStateSubject),
            scope.get(vodController),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(playerScope)
        )
    }

    /**
     * Root of the VOD graph: it receives vodLocalPlayer and vodRemotePlayer by qualifier, plus
     * audio settings such as Dolby Digital Plus, audio description and default audio language from
     * AppConfigModule.
     */
    private fun createVodPlayerViewModelDelegate(scope: Scope, params: ParametersHolder): VodPlayerControllerContract {
        return VodPlayerViewModelDelegateImpl(
            scope.get(),
            scope.get(),
            scope.get(vodLocalPlayer),
            scope.get(vodRemotePlayer),
            scope.get(),
            scope.get(AppConfigModule.connectedCheckerProvider),
            scope.get(AppConfigModule.dolbyDigitalPlusEnabled),
            scope.get(AppConfigModule.audioDescriptionEnabled),
            scope.get(AppConfigModule.defaultAudioLanguage),
            scope.get(progressStateSubject),
            scope.get(playerStateSubject),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(CoreModule.viewModelEvents),
            scope.get(CoreModule.ioDispatcher),
            scope.get(),
            scope.get(AppConfigModule.tvLaunchFlagProvider),
            scope.get(),
            scope.get(playerScope)
        )
    }

    /**
     * Same shape as the live controller with fewer dependencies; it is reached only through the
     * vodController qualifier.
     */
    private fun createVodPlayerController(scope: Scope, params: ParametersHolder): VideoPlayerControls {
        return VodPlayerControllerDelegateImpl(
            scope.get(),
            scope.get(vodPlaybackConfig),
            scope.get(),
            scope.get(progressStateSubject),
            scope.get(playerStateSubject),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(playerScope)
        )
    }

    /**
     * Scoped, so one PlayerAnalyticsTracker serves the whole player scope; its third argument is
     * the analytics CoroutineScope from CoreModule.
     */
    private fun createPlayerAnalytics(scope: Scope, params: ParametersHolder): PlayerAnalytics {
        return PlayerAnalyticsTracker(
            scope.get(),
            scope.get(),
            scope.get(CoreModule.analyticsScope)
        )
    }

    /**
     * The first parameter must be an Activity; resolving DialogController without one fails, and
     * because the result is scoped, the Activity passed on the first lookup is kept for the
     * scope's life.
     */
    private fun createDialogController(scope: Scope, params: ParametersHolder): DialogController {
        val (activity: Activity) = params
        return ActivityDialogController(activity)
    }

    /**
     * Later lookups with different parameters do not rebuild it.
     */
    private fun resolveCoreDependency(scope: Scope, params: ParametersHolder): CoroutineScope {
        return scope.get(CoreModule.appScope)
    }

    /**
     * The third argument is a fixed string literal passed as-is, while the remaining language and
     * audio preferences come from AppConfigModule providers at creation time.
     */
    private fun createPlaybackTracks(scope: Scope, params: ParametersHolder): PlaybackTracks {
        return PlaybackTracks(
            scope.get(),
            scope.get(),
            "spa",
            scope.get(AppConfigModule.countryLanguageIsoCodeProvider),
            scope.get(AppConfigModule.audioDescriptionEnabledProvider),
            scope.get(AppConfigModule.clearSpeechEnabledProvider),
            scope.get(AppConfigModule.specialAudioPreferenceProvider),
            scope.get(),
            scope.get()
        )
    }

    /**
     * Scoped, so the item, breadcrumb and flag from the first lookup fix the session for the whole
     * scope; later lookups reuse it whatever parameters they pass.
     */
    private fun createPlayerSession(scope: Scope, params: ParametersHolder): PlayerSession {
        // The single parameter is a tuple of item, breadcrumb and auto play flag
        val (tuple: Tuple4) = params
        // Only the first three components of the Tuple4 are read here; the screen mode below is
        // taken from the breadcrumb, not from a separate parameter.
        val (playableItem: PlayableItem, breadcrumb: Breadcrumb, startAutoPlay: Boolean) = tuple
        return PlayerSession(playableItem, breadcrumb, startAutoPlay, scope.get(), breadcrumb.playerScreenMode)
    }

    /**
     * All three arguments are unqualified lookups resolved by the HeartbeatReceiver constructor's
     * parameter types.
     */
    private fun createHeartbeatReceiver(scope: Scope, params: ParametersHolder): HeartbeatReceiver {
        return HeartbeatReceiver(
            scope.get(),
            scope.get(),
            scope.get()
        )
    }

    private fun createPlayerViewModel(scope: Scope, params: ParametersHolder): PlayerViewModel {
        // The single parameter is a tuple of activity, item, breadcrumb and auto play flag
        val (tuple: Tuple4) = params
        // The activity comes first here, whereas the session tuple built below leaves it out and
        // starts with the playable item.
        val (activity: Activity, playableItem: PlayableItem, breadcrumb: Breadcrumb, startAutoPlay: Boolean) = tuple
        // Forwards its own parameters: item, breadcrumb and flag go to the scoped PlayerSession,
        // and the activity goes to the dialog controller, analytics and a further
        // activity-parameterised lookup, so the first ViewModel creation in a scope fixes those
        // scoped objects.
        return PlayerViewModel(
            scope.get(playerStateSubject),
            scope.get { createPlayerSessionParams(playableItem, breadcrumb, startAutoPlay) },
            scope.get { createDialogControllerParams(activity) },
            scope.get { createPlayerAnalyticsParams(activity) },
            scope.get(),
            scope.get(),
            scope.get { createActivityParams(activity) },
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(AppConfigModule.shouldShowPinDialogProvider),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(AppConfigModule.lastParentalPinProvider),
            scope.get(CoreModule.viewModelEvents),
            scope.get(playerScope)
        )
    }

    /**
     * Packs the three session values in the order createPlayerSession destructures them: item,
     * breadcrumb, then auto-play flag.
     */
    private fun createPlayerSessionParams(playableItem: PlayableItem, breadcrumb: Breadcrumb, startAutoPlay: Boolean) =
        Tuples.of(playableItem, breadcrumb, startAutoPlay)

    /**
     * These helpers each wrap the same Activity in a fresh ParametersHolder for a single lookup.
     */
    private fun createDialogControllerParams(activity: Activity) = parametersOf(activity)

    private fun createPlayerAnalyticsParams(activity: Activity) = parametersOf(activity)

    private fun createActivityParams(activity: Activity) = parametersOf(activity)

    /**
     * Passes a literal null in the tenth position and takes CoreModule.appScope directly rather
     * than through playerScope; the event flow comes from EventFlowModule.
     */
    private fun createPvrDelegate(scope: Scope, params: ParametersHolder): PvrCoordinator {
        return PvrViewModelDelegateImpl(
            scope.get(EventFlowModule.eventFlow),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            null,
            scope.get(),
            scope.get(CoreModule.appScope),
            scope.get(CoreModule.ioDispatcher)
        )
    }

    /**
     * Every listener built here reports under the fixed MY_TV_ACTION event type; only the second
     * argument is resolved from the graph.
     */
    private fun createPvrActionListener(scope: Scope, params: ParametersHolder): PvrActionListener {
        return AnalyticsPvrActionListener(
            AnalyticsGlobalEventType.MY_TV_ACTION,
            scope.get()
        )
    }

    /**
     * A PublishSubject emits only to current subscribers and replays nothing, so a delegate that
     * subscribes after a progress event does not receive it.
     */
    private fun createProgressStateSubject(scope: Scope, params: ParametersHolder): Subject<Any> {
        return PublishSubject.create()
    }

    /**
     * Context is resolved once and reused. getPlayerSizePair is called twice, once for the width and
     * once for the height. DeviceProperties is built anew on every factory
     * resolution.
     */
    private fun createHlsMacroUrlUseCase(scope: Scope, params: ParametersHolder): HlsMacroUrlUseCase {
        // Context is resolved from the scope chain; packageName and the DeviceProperties built
        // from it reflect that Context.
        val context: Context = scope.get()
        // ConfigFactory.getAppId() and GvpConfigFacade.getPlatformName() are read on each
        // resolution, and "es_CO" is passed as a fixed literal rather than read from config.
        return HlsMacroUrlUseCase(
            scope.get(AppConfigModule.appNameProvider),
            scope.get(AppConfigModule.domainProvider),
            scope.get(AppConfigModule.environmentProvider),
            scope.get(AppConfigModule.appStoreUrlProvider),
            scope.get(AppConfigModule.ifaTypeProvider),
            scope.get(AppConfigModule.gdprProvider),
            context.getPlayerSizePair().first,
            context.getPlayerSizePair().second,
            context.packageName,
            ConfigFactory.getAppId(),
            GvpConfigFacade.getPlatformName(),
            "es_CO",
            scope.get(),
            scope.get(),
            DeviceProperties(context),
            scope.get(),
            scope.get(),
            scope.get(AppConfigModule.tcsFastConsentsEnabledKey)
        )
    }

    /**
     * Pairs an unqualified dependency with the next-episode provider from AppConfigModule, which
     * switches the feature on or off.
     */
    private fun createShouldShowNextEpisodeUseCase(scope: Scope, params: ParametersHolder): ShouldShowNextEpisodeUseCase {
        return ShouldShowNextEpisodeUseCase(
            scope.get(),
            scope.get(AppConfigModule.nextEpisodeEnabledProvider)
        )
    }

    /**
     * The middle argument is the provider under tcsFastSfhEnabledProvider; the VOD URL use case
     * below follows the same three-argument shape with its own provider.
     */
    private fun createPlaybackLiveUrlUseCase(scope: Scope, params: ParametersHolder): PlaybackLiveUrlUseCase {
        return PlaybackLiveUrlUseCase(
            scope.get(),
            scope.get(AppConfigModule.tcsFastSfhEnabledProvider),
            scope.get()
        )
    }

    /**
     * Receives CoreModule's IO dispatcher by qualifier, so its work can be moved off the caller's
     * thread.
     */
    private fun createLiveScheduleWithFallbackUseCase(scope: Scope, params: ParametersHolder): GetLiveScheduleOnChannelByTimeWithFallbackToOnNowUseCase {
        return GetLiveScheduleOnChannelByTimeWithFallbackToOnNowUseCase(
            scope.get(),
            scope.get(CoreModule.ioDispatcher)
        )
    }

    /**
     * Four unqualified dependencies plus the IO dispatcher; all are resolved each time, because
     * this is a factory.
     */
    private fun createLineUpForPlaybackUseCase(scope: Scope, params: ParametersHolder): GetLineUpForPlaybackUseCase {
        return GetLineUpForPlaybackUseCase(
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(CoreModule.ioDispatcher)
        )
    }

    /**
     * The TV-device check is wrapped in a lambda, so GvpConfigFacade.isTvDevice() runs when the
     * use case invokes it, not when this factory builds it.
     */
    private fun createIsHomeAutoPlayOnUseCase(scope: Scope, params: ParametersHolder): IsHomeAutoPlayOnUseCase {
        return IsHomeAutoPlayOnUseCase(
            scope.get(AppConfigModule.homeAutoPlayEnabledProvider),
            scope.get(),
            scope.get(),
            { GvpConfigFacade.isTvDevice() },
            scope.get(CoreModule.ioDispatcher)
        )
    }

    /**
     * Gets separate quality providers for Wi-Fi and cellular connections, each resolved from
     * AppConfigModule.
     */
    private fun createVideoQualityUseCase(scope: Scope, params: ParametersHolder): VideoQualityUseCase {
        return VideoQualityUseCase(
            scope.get(),
            scope.get(AppConfigModule.wifiVideoQualityProvider),
            scope.get(AppConfigModule.cellVideoQualityProvider)
        )
    }

    private fun createPlaybackUrlVoDUseCase(scope: Scope, params: ParametersHolder): PlaybackUrlVoDUseCase {
        return PlaybackUrlVoDUseCase(
            scope.get(),
            scope.get(AppConfigModule.tcsFastVodEnabledProvider),
            scope.get()
        )
    }

    /**
     * Creates a new Koin Module on each call and fills it through defineModule, so each call
     * yields a separate Module holding the same definitions.
     */
    override fun module(): Module = koinModule {
        defineModule(this)
    }
}
