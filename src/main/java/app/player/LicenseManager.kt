/*
 * Obtains, renews and releases offline DRM licenses for DASH media items. Each public call builds
 * a short-lived OfflineLicenseHelper from the item's DRM configuration and releases it after use;
 * without a DRM configuration the call does nothing. A license request first loads a format with
 * DRM init data from the manifest's first period. If that load fails with a playback-id error code
 * and a renewal callback was given, the callback runs and the load is retried once. The result
 * pairs the key set id with an expiry time computed from the license's remaining duration.
 */
package app.player

import androidx.media3.common.Format
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.dash.DashUtil
import androidx.media3.exoplayer.dash.manifest.DashManifest
import androidx.media3.exoplayer.drm.DrmSessionEventListener
import androidx.media3.exoplayer.drm.OfflineLicenseHelper
import app.playback.PlaybackConfiguration
import app.playback.interceptor.ResponseCodeListener
import app.playback.isPlaybackIdErrorCode
import app.playback3.ManifestUtil
import org.koin.core.component.KoinComponent
import java.io.IOException
import java.util.Calendar
import java.util.Date
import kotlin.jvm.internal.Ref

class LicenseManager(
    private val drmSessionManagerProvider: CachingDrmSessionManagerProvider,
    private val getPlaybackConfiguration: () -> PlaybackConfiguration
) : KoinComponent {

    // Marks the flag when a response code shows that the playback id is no longer valid.
    private class ResponseCodeCallback(
        private val successFlag: Ref.BooleanRef
    ) : ResponseCodeListener {
        override fun onResponseCode(responseCode: Int) {
            if (responseCode.isPlaybackIdErrorCode()) {
                successFlag.element = true
            }
        }
    }

    /**
     * Returns null when the load fails and no renewal applies. Only IOException is caught; any
     * other exception propagates to the caller.
     */
    private suspend fun getFormatWithDrmInitData(
        dashManifest: DashManifest,
        renewPlaybackId: (suspend () -> Unit)? = null
    ): Format? {
        // A new flag per attempt, so a code seen in an earlier attempt cannot trigger a second
        // renewal.
        val successFlag = Ref.BooleanRef()
        try {
            val dataSource = ExoplayerUtils.createDataSourceFactory(
                timeout = getPlaybackConfiguration().manifestRequestTimeout,
                listener = ResponseCodeCallback(successFlag)
            ).createDataSource()
            // Only period 0 is read for DRM init data.
            return DashUtil.loadFormatWithDrmInitData(dataSource, dashManifest.getPeriod(0))
        } catch (e: IOException) {
            // Handled below: the request may have failed because of an expired playback id.
        }
        return if (successFlag.element && renewPlaybackId != null) {
            // Playback id probably expired: renew it and retry once.
            renewPlaybackId.invoke()
            // The retry passes no renewal callback, so there is at most one renewal, and a second
            // failure returns null.
            getFormatWithDrmInitData(dashManifest)
        } else {
            null
        }
    }

    private suspend fun getLicenceInternal(
        mediaItem: MediaItem,
        offlineLicenseHelper: OfflineLicenseHelper,
        predefinedManifest: DashManifest? = null,
        renewPlaybackId: (suspend () -> Unit)? = null
    ): LicenseData? {
        val uri = mediaItem.localConfiguration?.uri ?: return null
        // A supplied manifest is used as is; otherwise the manifest is fetched from the item's URI
        // with the playback id replaced.
        val dashManifest = predefinedManifest
            ?: ManifestUtil.getManifestReplacingPlaybackId(uri.toString())
        val format = getFormatWithDrmInitData(dashManifest, renewPlaybackId)

        // Content without DRM init data yields null and no license is downloaded.
        if (format == null || format.drmInitData == null) {
            return null
        }
        val keySetId = offlineLicenseHelper.downloadLicense(format)

        // The first element of the pair is the remaining license duration in seconds.
        val pair = offlineLicenseHelper.getLicenseDurationRemainingSec(keySetId)
        val date = computeExpiryDate(pair.first)

        return LicenseData(keySetId, date)
    }

    private fun createOfflineLicenseHelper(mediaItem: MediaItem): OfflineLicenseHelper? {
        val configuration = mediaItem.localConfiguration?.drmConfiguration ?: return null
        val drmSessionManager =
            drmSessionManagerProvider.createDrmSessionManager(configuration)
        return OfflineLicenseHelper(
            drmSessionManager, DrmSessionEventListener.EventDispatcher()
        )
    }

    private fun restoreLicense(
        keySetId: ByteArray,
        offlineLicenseHelper: OfflineLicenseHelper
    ) {
        // Releases the stored key set despite the method's name. Exceptions are swallowed so that
        // renewal can go on to fetch a new license.
        try {
            offlineLicenseHelper.releaseLicense(keySetId)
        } catch (e: Exception) {
            // A failed release is ignored.
        }
    }

    /**
     * Adds the seconds to the current time, e.g. 3600 gives now plus one hour.
     */
    private fun computeExpiryDate(seconds: Long): Date = Calendar.getInstance().also {
        it.add(Calendar.SECOND, seconds.toInt())
    }.time

    suspend fun getLicence(
        mediaItem: MediaItem,
        dashManifest: DashManifest?,
        renewPlaybackId: (suspend () -> Unit)?
    ): LicenseData? {
        val offlineLicenseHelper = createOfflineLicenseHelper(mediaItem) ?: return null
        // The helper is released only after the license result has been produced.
        return getLicenceInternal(mediaItem, offlineLicenseHelper, dashManifest, renewPlaybackId).also {
            offlineLicenseHelper.release()
        }
    }

    suspend fun releaseLicence(mediaItem: MediaItem, keySetId: ByteArray) {
        val offlineLicenseHelper = createOfflineLicenseHelper(mediaItem) ?: return
        restoreLicense(keySetId, offlineLicenseHelper)
        offlineLicenseHelper.release()
    }

    /**
     * Any old key set is released first. The new license uses a freshly fetched manifest and no
     * renewal callback, so an expired playback id is not retried here.
     */
    suspend fun renewLicence(mediaItem: MediaItem, keySetId: ByteArray?): LicenseData? {
        val offlineLicenseHelper = createOfflineLicenseHelper(mediaItem) ?: return null
        if (keySetId != null) {
            restoreLicense(keySetId, offlineLicenseHelper)
        }
        return getLicenceInternal(mediaItem, offlineLicenseHelper)
            .also {
                offlineLicenseHelper.release()
            }
    }
}
