/*
 * Hands out one DRM session manager per media item and caches it under the item's custom id, so
 * later requests with the same id get the same manager back. get looks in the cache first. If the
 * item has no DRM configuration, get returns DRM_UNSUPPORTED. Otherwise it builds a manager whose
 * license requests go through one shared HTTP data source factory, binds it to the playback
 * thread's looper and stores it. releaseAll releases every cached manager on the playback
 * dispatcher and then empties the map.
 */
package app.player

import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.analytics.PlayerId
import androidx.media3.exoplayer.drm.DefaultDrmSessionManager
import androidx.media3.exoplayer.drm.DrmSessionManager
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider
import androidx.media3.exoplayer.drm.HttpMediaDrmCallback
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter
import app.di4.MediaQualifiers
import app.di4.PlaybackConfigKeys
import app.playback.PlaybackConfiguration
import player3.PlayerLibrary
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * Provides a [DefaultDrmSessionManager] per media item, reusing the one already created for the same item.
 */
class CachingDrmSessionManagerProvider : DrmSessionManagerProvider, KoinComponent {
    /**
     * Comes from Koin and is called only once, while the data source factory is built, to read the
     * DRM request timeout.
     */
    private val configProvider: () -> PlaybackConfiguration = getKoin().get(
        qualifier = PlaybackConfigKeys.vodPlaybackConfig
    )
    /**
     * Built once per provider and shared by every manager's license callback, so a timeout change
     * in a later configuration does not reach managers created afterwards.
     */
    private val httpDataSourceFactory = run {
        val drmRequestTimeout = configProvider().drmRequestTimeout

        val bandwidthMeter = getKoin().get<DefaultBandwidthMeter>(MediaQualifiers.bandwidthMeterQualifier)

        ExoplayerUtils.createOkHttpDataSourceFactory(drmRequestTimeout, bandwidthMeter)
    }
    private val sessionManagers = ConcurrentHashMap<Int, DefaultDrmSessionManager>()

    override fun get(mediaItem: MediaItem): DrmSessionManager {
        val customId = with(ExoplayerUtils) { mediaItem.customId }
        // The cache is checked before the DRM configuration, so a hit returns the stored manager
        // even if this item's DRM settings differ; items without DRM are never cached.
        val existing = sessionManagers[customId]
        if (existing != null) return existing

        val drmConfig = mediaItem.localConfiguration?.drmConfiguration ?: return DrmSessionManager.DRM_UNSUPPORTED

        val manager = createDrmSessionManager(drmConfig)

        // The manager is bound to the playback thread's looper before it is handed out, with no
        // specific player id.
        manager.setPlayer(PlaybackThread.handler().looper, PlayerId.UNSET)
        sessionManagers[customId] = manager
        return manager
    }

    /**
     * Builds an uncached manager whose callback posts license requests to licenseUri;
     * forceDefaultLicenseUri decides whether that URL overrides a license URL carried in the key
     * request itself.
     */
    fun createDrmSessionManager(drmConfiguration: MediaItem.DrmConfiguration): DefaultDrmSessionManager {
        val licenseUrl = drmConfiguration.licenseUri.toString()
        val forceDefaultLicenseUrl = drmConfiguration.forceDefaultLicenseUri

        val drmCallback = HttpMediaDrmCallback(licenseUrl, forceDefaultLicenseUrl, httpDataSourceFactory)

        val requestHeaders = drmConfiguration.licenseRequestHeaders
        // Each configured header is set on the callback, so it is sent with every key request this
        // manager makes.
        requestHeaders.forEach { (key, value) ->
            drmCallback.setKeyRequestProperty(key, value)
        }

        val manager = DefaultDrmSessionManager.Builder()
            .setMultiSession(drmConfiguration.multiSession)
            .setLoadErrorHandlingPolicy(
                getKoin().get<LoadErrorHandlingPolicy>(MediaQualifiers.loadErrorPolicyQualifier)
            )
            .build(drmCallback)

        // Mode 0 is the library's playback mode; a non-null keySetId makes the manager use those
        // stored offline keys.
        manager.setMode(0, drmConfiguration.keySetId)
        return manager
    }

    suspend fun releaseAll() {
        // Managers are released on the player's own dispatcher
        withContext(PlaybackThread.dispatcher()) {
            PlayerLibrary.d("Releasing ${sessionManagers.size} DRM session managers")
            sessionManagers.forEach { (customId, manager) ->
                manager.release()
                PlayerLibrary.d("DRM session manager released for customId=$customId")
            }
            // Clearing after the releases makes the next get build fresh managers instead of
            // returning released ones.
            sessionManagers.clear()
            PlayerLibrary.d("All DRM session managers released, remaining=${sessionManagers.size}")
        }
    }
}
