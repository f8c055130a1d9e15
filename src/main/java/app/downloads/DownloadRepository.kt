package app.downloads

import analytics2.fromPlayableItem
import android.os.Environment
import android.os.StatFs
import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadManager
import app.analytics2.AnalyticsGlobal
import app.download.local.LocalSource
import app.download3.ExoplayerDownloadManager
import app.playback.interceptor.ResponseCodeListener
import app.playback.isPlaybackIdErrorCode
import app.user.UserManager
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEvent
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEventType
import com.melvero.mca.gvpclient.model.app.DataRemote
import com.melvero.mca.gvpclient.model.app.DownloadErrorType
import com.melvero.mca.gvpclient.model.app.DownloadItemInfo
import com.melvero.mca.gvpclient.model.app.DownloadItemState
import com.melvero.mca.gvpclient.model.app.PlayableItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The download-to-play hub: holds the download list (stored through [localSource]), one
 * [DownloadQueueSource] job per item (made by [sessionFactory]), the paused and online state, and
 * tells the screens what changed through [sharedEvents]. The media3 manager behind
 * [exoDownloadManager] does the transfer; the extension files of this package hold the steps.
 */
class DownloadRepository(
    private val localSource: LocalSource<PlayableItem>,
    private val sessionFactory: PlaybackSessionFactory,
    private val exoDownloadManager: ExoplayerDownloadManager,
    private val analytics: AnalyticsGlobal,
    private val userManager: UserManager,
    private val ioScope: CoroutineScope,
) {
    private val downloadItems = CopyOnWriteArrayList<PlayableItem>()
    internal val jobs: MutableMap<Long, DownloadQueueSource> = ConcurrentHashMap()
    private val events = MutableSharedFlow<D2PEvent>(extraBufferCapacity = 64)
    private var paused = false
    private var online = true
    private var progressJob: Job? = null

    val sharedEvents: SharedFlow<D2PEvent> = events

    /** Every item of the download list, whatever its state. */
    val items: List<PlayableItem>
        get() = downloadItems.toList()

    /** The items still on their way: queued, waiting, downloading or paused. */
    val downloadingItems: List<PlayableItem>
        get() = downloadItems.filter { it.downloadItemInfo?.state in PENDING_STATES }

    init {
        // Response codes of the download requests: an expired playback id renews the user (and its
        // playback id) while paused, any other failure fails the running download.
        exoDownloadManager.setListener(object : ResponseCodeListener {
            override fun onResponseCode(responseCode: Int) {
                when {
                    responseCode.isPlaybackIdErrorCode() -> ioScope.launch { onDownloadResponse() }
                    responseCode >= 400 -> ioScope.launch { onDownloadResponseFailure(responseCode) }
                }
            }
        })
    }

    /** The download list, oldest first, as the downloads screen shows it (beside [items] for Kotlin callers). */
    @JvmName("getItemsOldestFirst")
    fun getItems(): List<PlayableItem> = items.sortedWith(PlayableCreatedDateComparator<PlayableItem>())

    /**
     * A session of the signed-in user [userId] starts: loads the stored downloads (one list for the
     * device; the store is not kept per user) and lets the pending ones go on: the media3 manager
     * resumes what it had, items that never got their tracks are queued again.
     */
    suspend fun startDownloadById(userId: Long) {
        downloadItems.clear()
        downloadItems.addAll(localSource.fetchItems())
        events.emit(ItemsUpdated(getItems()))
        resumeOrPause()
        downloadItems.filter { it.downloadItemInfo?.state == DownloadItemState.QUEUED.tag }
            .forEach { onQueueing(it, false) }
        if (downloadingItems.isNotEmpty()) startProgressHandlerFrom()
    }

    /** Session end: the transfers stop and the jobs and the in-memory list are dropped. */
    fun stopDownloads() {
        progressJob?.cancel()
        progressJob = null
        jobs.clear()
        downloadItems.clear()
        ioScope.launch { getDownloadManager().pauseDownloads() }
    }

    /** Removes the item and its download; [cancel] is true when the user asked for it (tracked). */
    suspend fun syncItemById(id: Long, cancel: Boolean = false) {
        removeDownload(id, cancel)
    }

    /** Starts the item once its tracks are chosen, when the storage has room for it. */
    suspend fun startDownloadingItem(item: PlayableItem) {
        val info = item.downloadItemInfo ?: return
        if (isEnoughSpace(info.size)) startDownloadingItemInternal(item) else errorItemBySpace(item)
    }

    /** Brings the media3 manager in line with the paused and online state. */
    suspend fun resumeOrPause() {
        if (paused || !online) getDownloadManager().pauseDownloads() else getDownloadManager().resumeDownloads()
    }

    /** The user pauses every pending download. */
    suspend fun onPausedItems() {
        setPausedStateFrom(true)
        downloadingItems.forEach { item ->
            item.downloadItemInfo?.let {
                if (it.state != DownloadItemState.PAUSED_BY_USER.tag) it.previousState = it.state
                it.state = DownloadItemState.PAUSED_BY_USER.tag
            }
            notifyItemUpdatedFrom(item)
        }
        events.emit(ItemsUpdated(getItems()))
    }

    /** The user resumes the paused downloads, and by default retries the failed ones too. */
    suspend fun onResumeItems(failedDownloadsToRetry: Boolean = true) {
        setPausedStateFrom(false)
        items.forEach { item ->
            val info = item.downloadItemInfo ?: return@forEach
            when (info.state) {
                DownloadItemState.PAUSED_BY_USER.tag -> {
                    info.state = info.previousState ?: DownloadItemState.WAITING.tag
                    // One paused before its tracks came asks for them again.
                    if (info.state == DownloadItemState.QUEUED.tag) onQueueing(item, false) else notifyItemUpdatedFrom(item)
                }
                DownloadItemState.FAILED.tag -> if (failedDownloadsToRetry) onRetry(item.id)
            }
        }
        events.emit(ItemsUpdated(getItems()))
        startProgressHandlerFrom()
    }

    suspend fun enqueueItem(item: PlayableItem) {
        queueDownload(item)
    }

    /**
     * Renews the offline licence of a downloaded item. When the licence server can't be reached the
     * screens are told ([LicenceRenewError]); a refused renewal removes the item (the source reports
     * it cancelled).
     */
    suspend fun renewLicense(id: Long) {
        try {
            renewLicenseImpl(id)
        } catch (e: IOException) {
            findItemById(id)?.let { events.emit(LicenceRenewError(it)) }
        }
    }

    /** Tries a failed or stopped download again. */
    suspend fun retry(id: Long) {
        onRetry(id)
    }

    // region the steps the extension files of this package use

    internal suspend fun getDownloadManager(): DownloadManager = exoDownloadManager.getDownloadManager()

    internal suspend fun onRemoteError(id: Long, throwable: Throwable) {
        val item = findItemById(id) ?: return
        item.downloadItemInfo?.let {
            it.state = DownloadItemState.FAILED.tag
            it.errorStatus = DownloadErrorType.UNKNOWN
        }
        jobs.remove(id)
        sendGlobalAnalyticsEvent(AnalyticsGlobalEventType.DOWNLOADS_FAILED, item)
        notifyItemUpdatedFrom(item)
    }

    internal suspend fun onRemoteErrorFrom(id: Long, cause: Throwable) = onRemoteError(id, cause)

    internal suspend fun onRemoteCompleteFrom(id: Long) {
        val item = findItemById(id) ?: return
        item.downloadItemInfo?.let {
            it.state = DownloadItemState.DOWNLOADED.tag
            it.progress = 100
            it.progressUpdating = 100
            it.errorStatus = null
        }
        jobs.remove(id)
        notifyItemUpdatedFrom(item)
    }

    internal suspend fun onRemoteProgressFrom(id: Long, progress: Int) {
        val item = findItemById(id) ?: return
        val info = item.downloadItemInfo ?: return
        if (info.state == DownloadItemState.PAUSED_BY_USER.tag) return
        info.state = DownloadItemState.DOWNLOADING.tag
        info.progressUpdating = progress
        if (progress != info.progress) {
            info.progress = progress
            notifyItemUpdatedFrom(item)
        } else {
            events.emit(ItemUpdated(item))
        }
    }

    /** The source renewed the licence (its new date and key are on the item): store them. */
    internal suspend fun onRemoteLicenceRenewed(id: Long) {
        val item = findItemById(id) ?: return
        jobs.remove(id)
        notifyItemUpdatedFrom(item)
    }

    /**
     * The item's tracks are known: a choice already made stays, a single option is taken as it is,
     * several languages are asked for (the download then starts from [startDownloadingItem]); the
     * video is the best bitrate.
     */
    internal suspend fun onRemoteQueued(
        id: Long,
        subtitles: List<DataRemote.LanguageDataRemote>,
        audios: List<DataRemote.LanguageDataRemote>,
        videos: List<DataRemote.VideoDataRemote>,
    ) {
        val item = findItemById(id) ?: return
        val info = item.downloadItemInfo ?: return
        if (info.videoSelected == null) info.videoSelected = videos.selectByPreferredBitrate(-1)
        val askSubtitle = info.subtitleSelected == null && subtitles.size > 1
        val askAudio = info.audioSelected == null && audios.size > 1
        if (!askSubtitle && info.subtitleSelected == null) info.subtitleSelected = subtitles.firstOrNull() ?: NO_LANGUAGE
        if (!askAudio && info.audioSelected == null) info.audioSelected = audios.firstOrNull() ?: NO_LANGUAGE
        notifyItemUpdatedFrom(item)
        when {
            askSubtitle && askAudio -> events.emit(SelectSubtitleAndAudio(item, subtitles, audios))
            askSubtitle -> events.emit(SelectSubtitle(item, subtitles))
            askAudio -> events.emit(SelectAudio(item, audios))
            else -> startDownloadingItem(item)
        }
    }

    internal suspend fun removeLocalItem(id: Long) {
        jobs.remove(id)
        downloadItems.removeAll { it.id == id }
        localSource.remove(id)
        events.emit(ItemsUpdated(getItems()))
    }

    /** The source releases the licence and reports [DownloadEventListener.deleted]; then the item goes. */
    internal suspend fun removeItemFrom(item: PlayableItem) {
        try {
            getOrCreateJobFrom(item).cancel()
        } finally {
            removeLocalItem(item.id)
        }
    }

    internal fun findItemById(id: Long): PlayableItem? = downloadItems.findById(id)

    internal fun findItemByIdFrom(id: Long): PlayableItem? = findItemById(id)

    internal fun isPaused(): Boolean = paused

    internal suspend fun setPausedStateFrom(paused: Boolean) {
        this.paused = paused
        resumeOrPause()
    }

    internal suspend fun setOnline(online: Boolean) {
        this.online = online
        resumeOrPause()
    }

    internal suspend fun fetchUserFrom() {
        userManager.fetchUser()
    }

    internal suspend fun getCurrentDownloadingDownloadsFrom(): List<Download> =
        getDownloadManager().currentDownloads.filter { it.state == Download.STATE_DOWNLOADING }

    /** Marks the item downloaded when the media3 index holds its download completed. */
    internal suspend fun isDownloadedFrom(item: PlayableItem): Boolean {
        val download = getDownloadManager().downloadIndex.getDownload(item.id.toString())
        val downloaded = download?.state == Download.STATE_COMPLETED
        if (downloaded) {
            item.downloadItemInfo?.let {
                it.state = DownloadItemState.DOWNLOADED.tag
                it.progress = 100
                it.progressUpdating = 100
            }
        }
        return downloaded
    }

    internal suspend fun notifyItemUpdatedFrom(item: PlayableItem) {
        localSource.update(item)
        events.emit(ItemUpdated(item))
    }

    internal fun sendGlobalAnalyticsEvent(type: AnalyticsGlobalEventType, item: PlayableItem) {
        analytics.track(AnalyticsGlobalEvent(eventType = type, content = item.fromPlayableItem()))
    }

    internal fun trackAnalyticsEvent(type: AnalyticsGlobalEventType, item: PlayableItem) =
        sendGlobalAnalyticsEvent(type, item)

    /** [size] in bytes, against the free space of the storage the downloads go to. */
    internal fun isEnoughSpace(size: Double): Boolean =
        StatFs(Environment.getExternalStorageDirectory().path).availableBytes > size

    internal suspend fun errorItemBySpace(item: PlayableItem) {
        item.downloadItemInfo?.let {
            it.state = DownloadItemState.FAILED.tag
            it.errorStatus = DownloadErrorType.NOT_ENOUGH_SPACE
        }
        notifyItemUpdatedFrom(item)
        events.emit(SizeError)
    }

    /** A new item joins the list and is queued. */
    internal suspend fun startDownload(item: PlayableItem) {
        if (item.downloadItemInfo == null) item.downloadItemInfo = DownloadItemInfo(previousState = null)
        downloadItems.add(item)
        onQueueing(item, true)
        events.emit(ItemsUpdated(getItems()))
    }

    /**
     * Hands the chosen tracks to the item's job, which adds the download to the media3 manager.
     * Only a job that has fetched the item's tracks can do so: without one the item is queued again
     * (its choices stay).
     */
    internal suspend fun startDownloadingItemInternal(item: PlayableItem) {
        val info = item.downloadItemInfo ?: return
        val subtitle = info.subtitleSelected ?: NO_LANGUAGE
        val audio = info.audioSelected ?: NO_LANGUAGE
        val video = info.videoSelected
        val job = jobs[item.id]
        if (video == null || job == null) return onQueueing(item, false)
        info.state = if (paused) DownloadItemState.PAUSED_BY_USER.tag else DownloadItemState.WAITING.tag
        info.errorStatus = null
        notifyItemUpdatedFrom(item)
        job.saveSelection(subtitle, audio, video)
        startProgressHandlerFrom()
    }

    /**
     * Polls the media3 download of every waiting or downloading item once a second, while there are
     * any: progress, completion, failure, or back to waiting.
     */
    internal fun startProgressHandlerFrom() {
        if (progressJob?.isActive == true) return
        progressJob = ioScope.launch {
            while (isActive && downloadingItems.any { it.downloadItemInfo?.state in RUNNING_STATES }) {
                delay(PROGRESS_INTERVAL_MS)
                val index = getDownloadManager().downloadIndex
                downloadingItems.filter { it.downloadItemInfo?.state in RUNNING_STATES }.forEach { item ->
                    val download = index.getDownload(item.id.toString()) ?: return@forEach
                    when (download.state) {
                        Download.STATE_DOWNLOADING -> onDownloadProgress(item.id, download)
                        Download.STATE_COMPLETED -> onDownloadCompleted(item.id)
                        Download.STATE_FAILED -> onDownloadError(item.id, Exception("download failed: ${download.failureReason}"))
                        Download.STATE_QUEUED, Download.STATE_STOPPED -> updateDownloadState(item.id)
                    }
                }
            }
        }
    }

    /** Queues the item: [insert] stores a new item, otherwise the stored one is updated; then its tracks are asked for. */
    internal suspend fun onQueueing(item: PlayableItem, insert: Boolean) {
        item.downloadItemInfo?.let {
            it.state = DownloadItemState.QUEUED.tag
            it.errorStatus = null
        }
        if (insert) localSource.insert(item) else localSource.update(item)
        events.emit(ItemUpdated(item))
        // A new session for each queueing: a job fetches the tracks only once.
        jobs.remove(item.id)
        remoteOnQueue(item)
    }

    internal fun getOrCreateJob(item: PlayableItem): DownloadQueueSource = jobs.getOrPut(item.id) {
        sessionFactory.createSession(item, RemoteListener(this), RenewPlaybackIdFunction(this)::invoke)
    }

    internal fun getOrCreateJobFrom(item: PlayableItem): DownloadQueueSource = getOrCreateJob(item)

    /** The playback id travels with the user: fetching the user again renews it. */
    internal suspend fun renewPlaybackId() {
        fetchUserFrom()
    }

    // endregion

    private companion object {
        const val PROGRESS_INTERVAL_MS = 1_000L
        val RUNNING_STATES = setOf(DownloadItemState.WAITING.tag, DownloadItemState.DOWNLOADING.tag)
        val PENDING_STATES = setOf(
            DownloadItemState.QUEUED.tag,
            DownloadItemState.WAITING.tag,
            DownloadItemState.DOWNLOADING.tag,
            DownloadItemState.PAUSED_BY_USER.tag,
        )
        /** No track of that kind to choose: the selection asks for no language. */
        val NO_LANGUAGE = DataRemote.LanguageDataRemote(-1, "")
    }
}
