/*
 * Drives a playlist screen. startPlaylist loads a channel's covers, picks a start index from the
 * saved bookmark and publishes one page through playlistStateFlow. loadNextPage then pages onward
 * from the last shown pid, wrapping to the start when the page runs past the end. Screen loading
 * and trailer playback are published on two further StateFlows. Trailer starts are delayed and
 * debounced through playJob, and the loaded contents list is the shared state that paging and
 * bookmarking index into.
 */
package app.playlist

import app.analytics.ContentTracker
import app.channel.store.ChannelCatalogManager
import app.error.GVPClientException
import app.playlist2.GetPlaylistBookmark
import app.playlist2.GetPlaylistCovers
import app.playlist2.SavePlaylistBookmark
import app.result.Result
import app.viewmodel2.BaseViewModel
import com.melvero.mca.gvpclient.model.app.CoverContent
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.app.PlaylistBookmark
import com.melvero.mca.gvpclient.model.app.log
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel
import com.melvero.mca.gvpclient.model.type.MediaType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import player.content.PlayerEvent
import ui.cover.CoverAdapter.CoverAction
import util.log.PayTvLog

class PlaylistActivityViewModel(
        private val analytics: ContentTracker,
        private val maxContentsPerPage:  () -> Int,
        private val playlistZappingTime:  () -> Int,
        private val getPlaylistUseCase : GetPlaylistCovers,
        private val getPlaylistBookmarkUseCase : GetPlaylistBookmark,
        private val updatePlaylistBookmarkUseCase : SavePlaylistBookmark,
        private val getCatalogInfoUseCase : ChannelCatalogManager,
        coroutineScope: CoroutineScope
) : BaseViewModel(coroutineScope = coroutineScope)
{

    private val playlistState = MutableStateFlow<PlaylistState>(PlaylistState.Loading)
    val playlistStateFlow     = playlistState.asStateFlow()
    private val screenState   = MutableStateFlow<ScreenState>(ScreenState.Loading)
    val screenStateFlow       = screenState.asStateFlow()
    /**
     * Starts at Reset. As a StateFlow it drops an assignment equal to the current value, so two
     * Hidden events or two Stop events for the same pid in a row reach collectors only once.
     */
    private val playbackEvents = MutableStateFlow<PlaybackEvent>(PlaybackEvent.Reset)
    val playbackEventsFlow    = playbackEvents.asStateFlow()

    /**
     * Stays -1 until the first successful load; after that it is the smaller of maxContentsPerPage
     * and the contents size.
     */
    private var pageSize        = -1
    private var hasNextPage     = false
    /**
     * Full list from the last successful load; page starts and bookmark indexes are positions in
     * it.
     */
    var contents                = emptyList<CoverContent>()
    private var playJob: Job?   = null
    private var loadJob: Job?   = null

    fun getChannelInfo(channelPid: String) : QuadezoChannel? {
        return getCatalogInfoUseCase.getChannelByStringId(channelPid)
    }

    /**
     * Cancelling the previous load keeps a slower earlier request from overwriting the state for
     * this channel.
     */
    fun startPlaylist(channel: QuadezoChannel) {
        PayTvLog.d("channelId ${channel.pid}")
        setScreenLoading()
        setPlaybackIdle()
        loadJob?.cancel()
        loadJob = getPlaylistForPid(channel)
    }

    private fun getPlaylistForPid(channel: QuadezoChannel) = launch {
        PayTvLog.d("loading playlist")
        when (val result = getPlaylistUseCase.getCovers(channel.pid)) {
            is Result.Success -> {
                val requestContents = result.data
                // Empty is set on success and on failure alike, so here it only marks loading as
                // finished; playlistState says what to show.
                setScreenEmpty()
                contents            = requestContents
                PayTvLog.d("contentsSize: ${contents.size} maxContents: ${maxContentsPerPage.invoke()} pageSize: $pageSize")
                // With 10 covers and a maximum of 4, pageSize is 4 and hasNextPage is true; with 3
                // covers pageSize drops to 3 and hasNextPage is false.
                pageSize            = maxContentsPerPage.invoke().coerceAtMost(contents.size)
                PayTvLog.d("pageSize: $pageSize")
                hasNextPage         = (contents.size > pageSize)
                PayTvLog.d("hasnextpage $hasNextPage")
                if (contents.isEmpty()) {
                    // A successful but empty response shows the Error state, whereas a failed
                    // request (below) shows Empty.
                    playlistState.value = PlaylistState.Error
                } else {
                    // The bookmark is looked up by channel.id, while the covers were fetched by
                    // channel.pid.
                    val bookmarkPosition = getPlaylistBookmarkUseCase.getBookmark(channel.id)
                    val findStart = findBookmarkPosition(contents, bookmarkPosition)
                    val contentsToEmit = collectPageContents(findStart)
                    PayTvLog.d("contentsOriginal: ${contents.size}, contentsImported: ${contentsToEmit.size}")
                    log(contentsToEmit)
                    emitContents(contentsToEmit)
                }
            }
            is Result.Failure -> {
                val error: GVPClientException = result.error
                // Manage error
                PayTvLog.d("error: $error")
                setScreenEmpty()
                playlistState.value = PlaylistState.Empty
            }
        }
    }

    /**
     * Reuses the saved index only when the cover at that index still has the saved pid. A missing
     * bookmark, an out-of-range index or a changed item restarts at 0.
     */
    private fun findBookmarkPosition(coverContents: List<CoverContent>,
                                     playlistBookmark: PlaylistBookmark?): Int {
        return playlistBookmark?.let {
            if (coverContents.getOrNull(it.position)?.pid == it.contentPid) {
                it.position
            } else {
                0
            }
        }?: kotlin.run { 0 }
    }

    /**
     * Linear scan that returns the first match, so with duplicate pids the earliest index wins;
     * returns null when the pid is absent.
     */
    private fun indexOfPid(pid: String): Int?   {
        contents.forEachIndexed { index, coverContent ->
            if (coverContent.pid == pid) return index
        }
        return null
    }

    private fun collectPageContents(position: Int): MutableList<CoverContent> {
        PayTvLog.d("pageSize $pageSize position $position contentsSize: ${contents.size}")
        // Example: with 10 covers, pageSize 4 and position 8, lastIndex is 10 and the slice holds
        // items 8 and 9; the loop below then appends items 0 and 1 to reach 4.
        val lastIndex = if (pageSize + position >= contents.size) contents.size else (pageSize+position)
        val contentsToEmit = contents.subList(position, lastIndex).toMutableList()
        // Fill the page up by wrapping around to the start of the playlist
        if (contentsToEmit.size < pageSize) {
            var count = 0
            while (contentsToEmit.size < pageSize && count < contents.size) {
                contentsToEmit.add(contents[count])
                count++
            }
        }
        PayTvLog.d("contentsToEmit ${contentsToEmit.size}")
        return contentsToEmit
    }

    private fun setScreenEmpty() {
        screenState.value   = ScreenState.Empty
    }

    private fun setPlaybackIdle() {
        playbackEvents.value    = PlaybackEvent.Idle
    }

    /**
     * Changes the passed item itself to a trailer before emitting it; a null item emits nothing.
     */
    private fun playTrailer(playableItem: PlayableItem?) {
        playableItem?.let {
            it.mediaType    = MediaType.TRAILER
            playbackEvents.value = PlaybackEvent.Play(it)
        }
    }

    private fun resetPlayback() {
        PayTvLog.d("")
        playbackEvents.value = PlaybackEvent.Reset
    }

    private fun emitContents(contents: MutableList<CoverContent>) {
        playlistState.value = PlaylistState.ShowContents(
            contents    = contents,
            showSurpriseButton = hasNextPage)
    }

    private fun setScreenLoading() {
        screenState.value   = ScreenState.Loading
    }

    /**
     * Continues from the item after lastPid. If lastPid is not in contents, nothing is emitted and
     * playback is not reset.
     */
    fun loadNextPage(lastPid: String) {
        indexOfPid(lastPid)?.also { position ->
            resetPlayback()
            val contentsToEmit  = collectPageContents(position + 1)
            PayTvLog.d("fetchPagina ${contents.size} ${contentsToEmit.size}")
            log(contentsToEmit)
            emitContents(contentsToEmit)
        }
    }

    /**
     * Replay plays the item's trailer at once, skipping the zapping delay. The listed purchase,
     * navigation and share actions hide playback, and any other action is ignored.
     */
    fun handleScreenAction(action: CoverAction) {
        PayTvLog.d("action: $action")
        when (action) {
            is CoverAction.OnReplayTrailerItemClicked -> playTrailer(action.coverContent.playableItem)
            is CoverAction.OnSubscribeItemClicked, is CoverAction.OnPurchaseItemClicked -> playbackEvents.value = PlaybackEvent.Hidden
            is CoverAction.OnGenreItemClicked -> playbackEvents.value = PlaybackEvent.Hidden
            is CoverAction.OnPlayItemClicked -> playbackEvents.value = PlaybackEvent.Hidden
            is CoverAction.OnInfoItemClicked -> playbackEvents.value = PlaybackEvent.Hidden
            is CoverAction.OnShareItemClicked -> playbackEvents.value = PlaybackEvent.Hidden
            else                            -> {}
        }
    }

    /**
     * Debounces trailer starts: each call cancels the pending one and waits playlistZappingTime
     * milliseconds, so only the last of several quick calls plays.
     */
    fun onPlayPlayer(playableItem: PlayableItem?) {
        PayTvLog.d("onPlayPlayer")
        log(playableItem)
        playJob?.cancel()
        playJob = launch {
            delay(playlistZappingTime.invoke().toLong())
            PayTvLog.d("just coming back")
            playTrailer(playableItem)
        }
    }

    /**
     * Turns player callbacks into playback events keyed by pid; a ready event without an item
     * carries an empty pid.
     */
    fun handlePlayerAction(playerActions: PlayerEvent) {
        when (playerActions) {
            is PlayerEvent.OnPlayCompleted -> playbackEvents.value    = PlaybackEvent.OnPlayCompleted(playerActions.playableItem.pid)
            is PlayerEvent.OnPlayerReady   -> playbackEvents.value    = PlaybackEvent.OnPlayReady(playerActions.playableItem?.pid ?: "")
            is PlayerEvent.Stopped -> playbackEvents.value    = PlaybackEvent.Cleared
            else -> {}
        }
    }

    /**
     * Cancelling playJob first keeps a pending delayed trailer from starting after Stop is
     * emitted.
     */
    fun stopPlayback(pid: String) {
        PayTvLog.d(pid)
        playJob?.cancel()
        playbackEvents.value    = PlaybackEvent.Stop(pid)
    }

    fun switchChannel(channel: QuadezoChannel) {
        clearPlaylist()
        startPlaylist(channel)
    }

    /**
     * Resets only the published playlist state; contents, pageSize and any running load are left
     * as they are.
     */
    fun clearPlaylist() {
        playlistState.value = PlaylistState.Loading
    }

    fun trackChannel(channel: QuadezoChannel) {
        analytics.trackPlaylist(channel)
    }

    /**
     * Stores the pid together with its current index so that findBookmarkPosition can later check
     * it still matches; a pid not in contents saves nothing.
     */
    fun updateBookmark(channelId: Long, pid: String) = launch {
        PayTvLog.d("channelId: $channelId, pid: $pid")
        indexOfPid(pid)?.let {
            updatePlaylistBookmarkUseCase.saveBookmark(channelId, PlaylistBookmark(pid, it))
        }
    }

}
