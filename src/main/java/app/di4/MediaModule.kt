/*
 * Declares the Koin bindings for media playback as singletons: a load-error policy, a bandwidth
 * meter, a caching DRM session manager provider, a license manager, a download manager and the
 * playback-ID replacement chain. The license manager and download manager receive the VOD playback
 * configuration as a function, while the replacement repository receives the value that function
 * returns once, when that singleton is created. The nested load-error policy decides per failure
 * whether to retry: it stops on blocked playback IDs, malformed tokens or disallowed Widevine L3,
 * and otherwise backs off exponentially, with minimum retry counts also taken from the
 * configuration.
 */
package app.di4

import androidx.media3.common.C
import androidx.media3.database.DatabaseProvider
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.HttpDataSource
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy
import app.di3.ModuleProvider
import app.di3.Qualifiers
import app.download3.ExoplayerDownloadManager
import app.player.CachingDrmSessionManagerProvider
import app.player.LicenseManager
import app.player.dataTypeName
import app.player.isPlaybackIdBlockedResponseCode
import app.player.isPlaybackIdMalformedTokenResponseCode
import app.player.isWidevineL3NotAllowedResponseCode
import app.playback.PlaybackConfiguration
import app.playback.PlaybackIdReplacementRepository
import app.playback.interceptor.PlaybackUrlInterceptor
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.module.dsl.bind
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.bind
import org.koin.dsl.module
import androidx.media3.exoplayer.upstream.BandwidthMeter
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider
import player3.PlayerLibrary
import kotlin.math.pow

object MediaModule : ModuleProvider, KoinComponent {
    /**
     * Resolved from Koin on every read, so the module registering
     * PlaybackConfigKeys.vodPlaybackConfig must be loaded before the policy asks for a retry
     * count.
     */
    val vodPlaybackConfig: () -> PlaybackConfiguration
        get() = get(qualifier = PlaybackConfigKeys.vodPlaybackConfig)

    override fun module() = module {
        single<LoadErrorHandlingPolicy>(qualifier = MediaQualifiers.loadErrorPolicyQualifier) {
            LoadErrorPolicyImpl()
        }

        single<DefaultBandwidthMeter>(qualifier = MediaQualifiers.bandwidthMeterQualifier) {
            // Also bound as BandwidthMeter, so a request for the interface type gets this same
            // instance.
            DefaultBandwidthMeter.Builder(get()).build()
        } bind BandwidthMeter::class

        // Also bound as DrmSessionManagerProvider; LicenseManager below receives it through its
        // qualifier.
        single<CachingDrmSessionManagerProvider>(qualifier = MediaQualifiers.drmSessionManagerProviderQualifier) {
            CachingDrmSessionManagerProvider()
        } bind DrmSessionManagerProvider::class

        single<LicenseManager> {
            LicenseManager(
                drmSessionManagerProvider = get(MediaQualifiers.drmSessionManagerProviderQualifier),
                getPlaybackConfiguration = get(PlaybackConfigKeys.vodPlaybackConfig)
            )
        }

        singleOf(::StandaloneDatabaseProvider) {
            bind<DatabaseProvider>()
        }

        single<ExoplayerDownloadManager> {
            ExoplayerDownloadManager(
                context = get(),
                databaseProvider = get(),
                getPlaybackConfiguration = get(PlaybackConfigKeys.vodPlaybackConfig),
                ioDispatcher = get(qualifier = Qualifiers.ioDispatcherQualifier)
            )
        }
        single{
            // The configuration function is invoked here, so the repository keeps the
            // configuration object returned at first resolution, not the function.
            PlaybackIdReplacementRepository(get<() -> PlaybackConfiguration>(PlaybackConfigKeys.vodPlaybackConfig)())
        }

        single {
            PlaybackUrlInterceptor(urlPlaybackIdReplacement = get())
        }
    }

    internal class LoadErrorPolicyImpl : LoadErrorHandlingPolicy {
        override fun getRetryDelayMsFor(loadErrorInfo: LoadErrorHandlingPolicy.LoadErrorInfo): Long {
            // Branches are checked in order, so a blocked playback ID wins over the L3 and token
            // checks; anything else waits 2^(errorCount-1) seconds, e.g. errorCount 1 gives 1000
            // ms, 2 gives 2000 ms, 3 gives 4000 ms.
            return when {
                // Playback ID is blocked, no point continuing
                loadErrorInfo.exception.isPlaybackIdBlockedResponseCode() -> {
                    PlayerLibrary.i(
                        "🔖 MediaModule",
                        "#LoadErrorPolicyImpl: PlaybackID is blocked stopping retries"
                    )
                    // C.TIME_UNSET tells ExoPlayer not to retry, so the load error is reported at
                    // once.
                    C.TIME_UNSET
                }
                (loadErrorInfo.exception as? HttpDataSource.InvalidResponseCodeException).isWidevineL3NotAllowedResponseCode() ||
                        loadErrorInfo.exception.isPlaybackIdMalformedTokenResponseCode() -> {
                    // The Widevine check is called on the exception cast to
                    // InvalidResponseCodeException, which is null for other exception types; the
                    // token check uses the exception as is.
                    PlayerLibrary.i(
                        "🔖 MediaModule",
                        "#LoadErrorPolicyImpl: Stop retries for HW level but, we're still retrying with SW Level"
                    )
                    C.TIME_UNSET
                }
                // Normal retry with exponential backoff
                else -> {
                    (2.0.pow(loadErrorInfo.errorCount - 1) * 1000L).toLong()
                }
            }.also {
                // Every decision is logged, including TIME_UNSET, together with the data type
                // name, the bytes loaded so far and the exception.
                PlayerLibrary.i(
                    "🔖 MediaModule",
                    "#LoadErrorPolicyImpl: retryDelayMs: %d ; dataType: %s ; dataBytes: %d ; ex: %s".format(
                        it,
                        loadErrorInfo.mediaLoadData.dataType.dataTypeName(),
                        loadErrorInfo.loadEventInfo.bytesLoaded,
                        loadErrorInfo.exception.toString(),
                    )
                )
            }
        }

        /**
         * DRM and manifest loads use their own minimum retry counts and all other data types use
         * the fragment count, each read from the configuration on every call.
         */
        override fun getMinimumLoadableRetryCount(dataType: Int): Int {
            return when (dataType) {
                C.DATA_TYPE_DRM -> vodPlaybackConfig.invoke().drmMinRetryTimes
                C.DATA_TYPE_MANIFEST -> vodPlaybackConfig.invoke().manifestMinRetryTimes
                else -> vodPlaybackConfig.invoke().fragmentMinRetryTimes
            }.also {
                PlayerLibrary.i(
                    "🔖 MediaModule",
                    "#LoadErrorPolicyImpl: minimumLoadableRetryCount: %d for dataType: %s".format(
                        it,
                        dataType.dataTypeName()
                    )
                )
            }
        }

        override fun getFallbackSelectionFor(
            fallbackOptions: LoadErrorHandlingPolicy.FallbackOptions,
            loadErrorInfo: LoadErrorHandlingPolicy.LoadErrorInfo,
        ): LoadErrorHandlingPolicy.FallbackSelection? {
            // Returning null means no fallback, such as excluding a track or location, is ever
            // chosen.
            return null
        }
    }
}
