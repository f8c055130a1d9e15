/*
 * Prepares one playable item for offline download from its DASH manifest. fetchOnQueue fetches the
 * manifest, obtains an offline DRM licence and records it on the item's download info. It then
 * builds a DownloadHelper and suspends until the helper's callback reports the subtitle, audio and
 * video choices. saveSelection applies the chosen tracks and queues a download request with the
 * download manager. The shared downloadHelper therefore exists only between fetchOnQueue and
 * saveSelection, an error or a cancellation. prepare renews a stored licence, and cancel releases
 * it.
 */
package data.downloads.exoplayer

import android.content.Context
import androidx.media3.common.C
import androidx.media3.exoplayer.DefaultRendererCapabilitiesList
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.dash.DashMediaSource
import androidx.media3.exoplayer.offline.DownloadHelper
import androidx.media3.exoplayer.offline.DownloadManager
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import app.di4.PlaybackConfigKeys
import app.di3.Qualifiers
import app.downloads.DownloadEventListener
import app.downloads.DownloadQueueSource
import app.downloads.OnQueueResponse
import app.format.MediaRepository
import app.playback3.ManifestUtil
import app.download3.ExoplayerDownloadManager
import app.playback.PlaybackConfiguration
import app.player.VideoStreamType
import app.player.ExoplayerUtils
import app.player.LicenseManager
import app.player.MediaItemFactory
import com.melvero.mca.gvpclient.model.Media
import com.melvero.mca.gvpclient.model.app.DataRemote.LanguageDataRemote
import com.melvero.mca.gvpclient.model.app.DataRemote.VideoDataRemote
import com.melvero.mca.gvpclient.model.app.PlayableItem
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resumeWithException
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject

/**
 * The token and licenseServerUrl arguments are used only once, to build mediaItem at construction.
 */
class ExoplayerRemoteSourceImpl(
  private val videoInfoProvider: MediaRepository,
  private val context: Context,
  private val item: PlayableItem,
  private val stateListener: DownloadEventListener,
  private val renewPlaybackId: (suspend () -> Unit)?,
  token: String,
  licenseServerUrl: String
) : DownloadQueueSource, KoinComponent {

  private val licenseApi: ExoplayerDownloadManager by inject<ExoplayerDownloadManager>()

  private val licenseRepository: LicenseManager by inject<LicenseManager>()

  /**
   * Turns a second successful fetchOnQueue on the same instance into an IOException.
   */
  private var prepared: Boolean = false

  private val scope: CoroutineScope by inject<CoroutineScope>(qualifier = Qualifiers.ioScopeQualifier)

  /**
   * Kept as a function and called in each fetchOnQueue, so the manifest timeout is read at fetch
   * time rather than at construction.
   */
  private val playbackConfigProvider: () -> PlaybackConfiguration =
    get<() -> PlaybackConfiguration>(qualifier = PlaybackConfigKeys.vodPlaybackConfig)
  private val media: Media? = videoInfoProvider.getMedia(item)
  /**
   * A missing media URL becomes empty so that fetchOnQueue rejects it.
   */
  private val streamUrl: String = media?.mediaUrl?.url ?: ""
  /**
   * The stream type name is matched ignoring case, so a name differing only in case still finds
   * its entry. No match, or no media, gives UNKNOWN.
   */
  private var mediaItem = MediaItemFactory.createMediaItem(
    id = item.id.toString(),
    url = streamUrl,
    streamType = media?.streamingType?.name?.let { name ->
      VideoStreamType.entries.find { it.name.equals(name, ignoreCase = true) }
    } ?: VideoStreamType.UNKNOWN,
    licenseUrl = "$licenseServerUrl?persistentLicense=true",
    customData = token,
    isDownload = true,
  )

  /**
   * Created in fetchOnQueue; clearHelper releases it and sets it back to null.
   */
  private var downloadHelper: DownloadHelper? = null
  /**
   * Default parameters used only for the first preparation, before the user makes a selection.
   */
  private val trackSelectionParameters = DefaultTrackSelector.Parameters.Builder(context).build()


  @Throws(IOException::class)
  override suspend fun fetchOnQueue(): OnQueueResponse {
    if (prepared) {
      throw IOException("DownloadHelper already prepared")
    }
    if (streamUrl.isEmpty()) {
      throw IOException("Url is empty")
    }
    // The same manifest feeds both the licence request and the media source below.
    val manifest = ManifestUtil.getManifestReplacingPlaybackId(streamUrl, renewPlaybackId)
    val licence = licenseRepository.getLicence(mediaItem, manifest, renewPlaybackId)
    // Without download info the licence is still obtained, but nothing about it is stored.
    item.downloadItemInfo?.let {
      it.path = streamUrl
      it.licenceDate = licence?.licenceExpirationDate
      it.licenseKeySetId = licence?.keySetId
    }
    // The item to download carries the key set id of the offline licence in its DRM configuration
    val downloadMediaItem = mediaItem.buildUpon()
      .setDrmConfiguration(
        mediaItem.localConfiguration?.drmConfiguration?.buildUpon()?.setKeySetId(licence?.keySetId)?.build()
      )
      .build()
    val dataSourceFactory = ExoplayerUtils.createDataSourceFactory(playbackConfigProvider().manifestRequestTimeout)
    val source = DashMediaSource.Factory(dataSourceFactory).createMediaSource(manifest, mediaItem)
    downloadHelper = DownloadHelper(
      downloadMediaItem,
      source,
      trackSelectionParameters,
      DefaultRendererCapabilitiesList.Factory(DefaultRenderersFactory(context)).createRendererCapabilitiesList()
    )
    // Suspends until the DownloadHelper callback resumes or fails the continuation.
    val response = prepareHelper()
    // Set only after preparation succeeds; a prepare error throws first, leaving this false so
    // fetchOnQueue can be retried.
    prepared = true
    return response
  }

  /**
   * Returns the download manager that saveSelection adds requests to.
   */
  private suspend fun fetchLicense(): DownloadManager = licenseApi.getDownloadManager()

  override suspend fun prepare() {
    // Does nothing unless a key set id was stored by an earlier fetchOnQueue. A renewed licence
    // reports paused; a null result reports cancelled.
    val downloadItemInfo = item.downloadItemInfo ?: return
    val keyId = downloadItemInfo.licenseKeySetId ?: return
    val refreshedLicence = licenseRepository.renewLicence(mediaItem, keyId)

    refreshedLicence?.let {
      item.downloadItemInfo?.licenceDate = refreshedLicence.licenceExpirationDate
      item.downloadItemInfo?.licenseKeySetId = refreshedLicence.keySetId
      stateListener.onPaused(item.id)
    } ?: run {
      stateListener.onCancelled(item.id)
    }
  }

  private fun clearHelper() {
    downloadHelper?.release()
    downloadHelper = null
  }

  @Throws(IOException::class)
  suspend fun prepareHelper(): OnQueueResponse = suspendCancellableCoroutine { continuation ->
    continuation.invokeOnCancellation { clearHelper() }
    downloadHelper?.prepare(object : DownloadHelper.Callback {
      override fun onPrepared(helper: DownloadHelper) {
        // Only period 0 is read, so tracks are taken from the first period alone.
        val groups = helper.getTracks(0).groups

        val subtitles = groups.getLanguages(C.TRACK_TYPE_TEXT)
        val audios = groups.getLanguages(C.TRACK_TYPE_AUDIO)
        // Media without a video track (sound only) fails as a preparation error does.
        val video = try {
          groups.getVideoTracks()
        } catch (e: NoSuchElementException) {
          return onPrepareError(helper, IOException("No video track", e))
        }

        // The lambda releases the helper if the result arrives after the coroutine was already
        // cancelled.
        continuation.resume(
          OnQueueResponse(
            subtitles = subtitles,
            audios = audios,
            videos = video
          ), {
            clearHelper()
          }
        )
      }

      // The exception propagates out of fetchOnQueue, which is why prepared stays false.
      override fun onPrepareError(helper: DownloadHelper, e: IOException) {
        clearHelper()
        continuation.resumeWithException(e)
      }
    })
  }

  override suspend fun cancel() {
    // The licence is released only when a key set id is stored; deleted is reported either way.
    item.downloadItemInfo?.licenseKeySetId?.let {
      licenseRepository.releaseLicence(mediaItem, it)
    }
    stateListener.deleted(item.id)
  }

  override suspend fun saveSelection(
    subtitle: LanguageDataRemote,
    audio: LanguageDataRemote,
    video: VideoDataRemote
  ) {
    // Setting both the minimum and the maximum to the chosen bitrate, for example 3000000, keeps
    // only video tracks at exactly that bitrate.
    val newParameters = DefaultTrackSelector.Parameters.Builder(context).apply {
      subtitle?.let { this.setPreferredTextLanguage(it.language) }
      audio?.let { this.setPreferredAudioLanguage(it.language) }
      video?.let {
        this.setMaxVideoBitrate(it.bitrate)
        this.setMinVideoBitrate(it.bitrate)
      }
    }.build()

    try {
      downloadHelper?.let { helper ->
        helper.replaceTrackSelections(0, newParameters)
        // The item id is the download id, so later events and removal refer to it.
        val download = helper.getDownloadRequest(item.id.toString(), null)
        val manager = fetchLicense()
        manager.addDownload(download)
      }
    } catch (exception: Exception) {
      // A failure is reported to the listener on the IO scope instead of being thrown to the
      // caller.
      scope.launch {
        stateListener.onFailed(item.id, exception)
      }
    } finally {
      // The helper is released whether or not queuing succeeded, so a repeated call without a new
      // fetchOnQueue only reaches this line.
      clearHelper()
    }
  }

  companion object
}
