/*
 * Hosts a playlist list fragment and an embedded player fragment, and auto-plays the first
 * completely visible list item as the user scrolls. On resume it sets up the playlist fragment
 * with a scroll listener and collects three view-model flows: playlist contents, loading state and
 * playback events. Scroll callbacks pick a position and ask the view model to play it. The
 * resulting playback events return through handlePlayerState, which shows, hides, reuses or
 * removes the player fragment, whose container is shifted to sit over the playing row. The scroll
 * handlers and the state handlers share playingPosition and lastFirstVisiblePosition.
 */
package com.melvero.mca.go.playlist.activities

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.recyclerview.widget.RecyclerView
import app.inject.BaseActivity
import com.melvero.mca.go.player.ui.PlayerFragment
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.app.log
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel
import ui.cover.CoverAdapter
import app.channel3.findFragment
import app.channel3.makeInvisible
import app.channel3.makeVisible
import app.security.launchAndCollect
import playlist.fragments.PlaylistFragment
import app.catalog5.parseIdFromPid
import util.log.PayTvLog
import app.navigation.NavigationDestination
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import player.content.PlayerScreenMode
import app.playlist.PlaybackEvent
import app.playlist.PlaylistState
import app.playlist.PlaylistActivityViewModel
import app.playlist.ScreenState
import app.resources.getStringWithParams
import com.melvero.mca.go.R

class PlaylistActivity : BaseActivity() {

    /**
     * Adapter position handed to the player: -2 after a reset, -1 after scrolling left no item
     * completely visible, so neither value can equal a real position in the idle-scroll check.
     */
    private var playingPosition = -2
    /**
     * First completely visible position from the previous onScrolled call; -2 means none seen
     * since the last reset, which makes the next scroll callback start playback.
     */
    private var lastFirstVisiblePosition = -2
    private var channelPid: String? = null
    /**
     * Cleared while the hosting fragment is hidden; playItemAt returns early while it is false.
     */
    private var isVisibleToUser = true

    /**
     * The activity itself is passed as the view model's construction parameter.
     */
    private val viewModel: PlaylistActivityViewModel by viewModel { parametersOf(this) }

    override val layoutResource = R.layout.activity_playable

    override fun onCreate(savedInstanceState: Bundle?) {
        PayTvLog.d()
        super.onCreate(savedInstanceState)
        // Null when the intent has no such extra; findChannel then returns null and the playlist
        // fragment is created with a null pid.
        channelPid = intent?.extras?.getString("channelPid", null)
    }

    override fun onResume() {
        super.onResume()
        updateTitle()
        initViewModel()
        initViewModelObservers()
        showPlaylist(channelPid)
        refreshChannel()
    }

    override fun onStop() {
        PayTvLog.d()
        super.onStop()
        // Drops the view model's playlist once the activity is no longer visible.
        viewModel.clearPlaylist()
    }

    override val isRootActivity: Boolean get() = isSameChannel(findChannel())

    /**
     * Receives the hosting fragment's hidden flag: the player fragment is told first, then the
     * flag gates autoplay, and on becoming visible the title, tracked channel and view-model
     * channel are refreshed.
     */
    fun onFragmentHiddenChanged(hidden: Boolean) {
        PayTvLog.d("AutoPlay Hidden: $hidden")
        findPlayerFragment()?.onHiddenChanged(hidden)

        if (hidden) {
            isVisibleToUser = false
            return
        }

        isVisibleToUser = true
        updateTitle()
        refreshChannel()
        findChannel()?.also { viewModel.switchChannel(it) }
    }

    private fun updateTitle() {
        updateToolbarTitle(getStringWithParams(R.string.vod_title_tabs))
    }

    override fun closePlayer(closedByDetail: Boolean, resultCode: Int) {
        PayTvLog.d("AutoPlay")
        super.closePlayer(closedByDetail, resultCode)
        // Runs after the base class closes the player, so the positions go back to -2 and the list
        // selection is cleared, letting the next scroll start autoplay again.
        resetPlaybackState()
    }

    private fun resetPlaybackState() {
        PayTvLog.d("AutoPlay")
        resetPlayingState()
        selectPlaylistItem()
    }

    private fun resetPlayingState() {
        PayTvLog.d("AutoPlay")
        // With both at -2, onRecyclerScrolled treats its next callback as the first and plays the
        // first completely visible item.
        playingPosition = -2
        lastFirstVisiblePosition = -2
    }

    private fun refreshChannel() {
        findChannel()?.also { viewModel.trackChannel(it) }
    }

    private fun handleUiState(uiState: PlaylistState) {
        PayTvLog.d("AutoPlay uiState: $uiState")
        when (uiState) {
            is PlaylistState.ShowContents -> {
                // Fresh contents invalidate old positions, so autoplay restarts from the next
                // scroll callback.
                resetPlayingState()
                findPlaylistFragment()?.showContent(uiState.contents, uiState.showSurpriseButton)

                // Covers the order where the player became ready before the contents arrived; the
                // OnPlayReady branch in handlePlayerState covers the opposite order, so
                // showPlayerItem runs once both hold, whichever comes first.
                val playerState = viewModel.playbackEventsFlow.value
                if (playerState is PlaybackEvent.OnPlayReady) {
                    showPlayerItem(playerState.pid)
                }
            }

            is PlaylistState.Error -> findPlaylistFragment()?.showErrorStateView()

            is PlaylistState.Empty -> findPlaylistFragment()?.showErrorStateView()

            is PlaylistState.Loading -> findPlaylistFragment()?.showResults()
        }
    }

    private fun handleLoadingState(loadingUiState: ScreenState) {
        PayTvLog.d("AutoPlay loadingUiState: $loadingUiState")
        when (loadingUiState) {
            ScreenState.Loading -> findPlaylistFragment()?.showLoading()

            ScreenState.Empty -> findPlaylistFragment()?.hideLoadingView()
        }
    }

    /**
     * Maps each playback event to a change of the player fragment or the list selection; Reset
     * needs no UI change.
     */
    private fun handlePlayerState(playerUiState: PlaybackEvent) {
        PayTvLog.d("AutoPlay playerUiState: $playerUiState")

        when (playerUiState) {
            is PlaybackEvent.Play -> startPlayback(playerUiState.playableItem)

            is PlaybackEvent.Stop -> selectPlaylistItem(playerUiState.pid)

            is PlaybackEvent.OnPlayReady -> {
                if (viewModel.playlistStateFlow.value is PlaylistState.ShowContents) {
                    showPlayerItem(playerUiState.pid)
                }
            }

            is PlaybackEvent.OnPlayCompleted -> showPlaylistItem(playerUiState.pid)

            is PlaybackEvent.Cleared -> clearPlaylistSelection()

            is PlaybackEvent.Hidden -> removePlayerFragment()

            is PlaybackEvent.Idle -> hidePlayerView()

            is PlaybackEvent.Reset -> Unit
        }
    }

    private fun startPlayback(playableItem: PlayableItem) {
        PayTvLog.d()
        playableItem.log()

        // An attached player fragment is reused with its overlays reset; a new one is added only
        // when none is found.
        findPlayerFragment()?.apply {
            resetOverlays()
            playItem(playableItem)
        } ?: addPlayerFragment(playableItem)
    }

    private fun addPlayerFragment(playableItem: PlayableItem) {
        PayTvLog.d("AutoPlay")
        val args = PlayerFragment.newArguments(
            playableItem = playableItem,
            screenMode = PlayerScreenMode.EMBEDDED_PLAYLIST
        )

        // The listener forwards every player action back to the view model, which turns them into
        // playback events.
        val playerFragment =
            PlayerFragment.newInstance(args).apply { setOnPlayerEventListener { viewModel.handlePlayerAction(it) } }

        supportFragmentManager.beginTransaction()
            .add(R.id.detailPlayerLayout, playerFragment, NAME_TAG_PLAYLIST_PLAYER)
            .commit()
    }

    private fun showPlaylist(channelPid: String?) {
        PayTvLog.d("AutoPlay")
        // The fragment is created only once, but a fresh scroll listener is set on every call,
        // which happens on each resume.
        var fragment = findPlaylistFragment()
        if (fragment == null) {
            fragment = PlaylistFragment.newInstance(channelPid)
            // Falls back to an empty title when no channel is found.
            replaceFragment(fragment, NavigationDestination.PLAYLIST, findChannel()?.title ?: "")
        }

        fragment.setScrollListener(createScrollListener())
    }

    private fun createScrollListener() = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            onRecyclerScrollStateChanged(recyclerView, newState)
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            onRecyclerScrolled(recyclerView, dx, dy)
        }
    }

    private fun onRecyclerScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        PayTvLog.d("AutoPlay newState: $newState")

        // Acts only when scrolling settles: plays the first completely visible item unless it is
        // already playing or none is completely visible (-1).
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            val firstVisiblePosition = recyclerView.findFirstCompletelyVisiblePosition()
            PayTvLog.d("AutoPlay firstVisiblePosition: $firstVisiblePosition")
            if (firstVisiblePosition != playingPosition && firstVisiblePosition != -1) {
                playItemAt(recyclerView, firstVisiblePosition)
            }
        }
    }

    private fun onRecyclerScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Runs on every scroll step, keeping the player container over the playing row while the
        // list moves.
        animatePlayingIndicator(recyclerView, playingPosition)

        // The 0 default applies only without a LinearLayoutManager; the manager itself reports -1
        // when no item is completely visible.
        val firstVisiblePosition = recyclerView.getFirstCompletelyVisiblePosition(0)
        PayTvLog.d("AutoPlay firstVisiblePosition: $firstVisiblePosition")
        // Example: last 4, now -1, so the item at 4 is stopped and playingPosition becomes -1;
        // when scrolling settles on 4 again it is played anew.
        if (firstVisiblePosition != lastFirstVisiblePosition && firstVisiblePosition == -1) {
            getCoverContentAt(recyclerView, lastFirstVisiblePosition)?.also {
                viewModel.stopPlayback(it.pid)
            }
            playingPosition = -1
        }

        // After a reset (last -2), the first callback with a visible item plays it without waiting
        // for the scroll to go idle.
        if (lastFirstVisiblePosition == -2 && firstVisiblePosition != -1) {
            playItemAt(recyclerView, firstVisiblePosition)
        }

        lastFirstVisiblePosition = firstVisiblePosition
    }

    /**
     * A null pid marks no item; in both cases the player is hidden but stays attached.
     */
    private fun selectPlaylistItem(pid: String? = null) {
        PayTvLog.d("AutoPlay Pid: $pid")
        findPlaylistFragment()?.markItemSelected(pid)
        hidePlayerFragment()
    }

    private fun clearPlaylistSelection() {
        PayTvLog.d("AutoPlay Pid: null")
        selectPlaylistItem()
    }

    private fun showPlaylistItem(pid: String) {
        PayTvLog.d("AutoPlay Pid: $pid")
        findPlaylistFragment()?.selectPid(pid)
        hidePlayerFragment()
    }

    /**
     * Shows the player and asks the list fragment to remove the row for pid.
     */
    private fun showPlayerItem(pid: String) {
        PayTvLog.d("AutoPlay Pid: $pid")
        findPlayerFragment()?.view.makeVisible()
        findPlaylistFragment()?.removeItem(pid)
    }

    private fun hidePlayerView() {
        PayTvLog.d()
        findPlayerFragment()?.view.makeInvisible()
    }

    private fun hidePlayerFragment() {
        findPlayerFragment()?.apply {
            // Unlike hidePlayerView, playback metadata is refreshed before hiding; unlike
            // removePlayerFragment, the fragment stays attached.
            refreshPlaybackMetadata()
            view.makeInvisible()
        }
    }

    @SuppressLint("CommitTransaction")
    private fun removePlayerFragment() {
        PayTvLog.d()
        findPlayerFragment()?.also {
            supportFragmentManager.beginTransaction().remove(it).commit()
        }
    }

    private fun playItemAt(recyclerView: RecyclerView, position: Int) {
        PayTvLog.d("AutoPlay position: $position, isVisibleToUser: $isVisibleToUser")

        // Negative sentinels (-1, -2) and hidden screens never start playback.
        if (position < 0 || !isVisibleToUser) return

        getCoverContentAt(recyclerView, position)?.also { coverContent ->
            coverContent.log()
            // The bookmark is updated for any item found, even one with no playable item;
            // playingPosition changes only when there is something to play.
            viewModel.updateBookmark(parseIdFromPid(channelPid), coverContent.pid)
            coverContent.playableItem?.also {
                playingPosition = position
                viewModel.onPlayPlayer(it)
                coverContent.log()
                animatePlayingIndicator(recyclerView, playingPosition)
            }
        }
    }

    private fun animatePlayingIndicator(
        recyclerView: RecyclerView,
        playingInPosition: Int
    ) {
        // Offset is the visible height of the row above the playing one. Example: playing position
        // 3 with row 2 visible from 0 to 120 px gives translationY 120; position 0 or a negative
        // sentinel gives 0.
        val playerTop = if (playingInPosition <= 0) 0 else {
            val view = recyclerView.findViewHolderForAdapterPosition(playingInPosition - 1)
            val rect = Rect()
            // If the row above has no view holder, the rect stays empty and the offset is 0.
            view?.itemView?.getLocalVisibleRect(rect)
            rect.bottom - rect.top
        }

        PayTvLog.d("AutoPlay playingPosition: $playingInPosition, movedValue: $playerTop")
        ObjectAnimator.ofFloat(findViewById<View>(R.id.detailPlayerLayout), View.TRANSLATION_Y, playerTop.toFloat()).apply {
            // Zero duration applies the move at once on each scroll step.
            duration = 0
            interpolator = LinearInterpolator()
        }.start()
    }

    private fun findPlayerFragment(): PlayerFragment? =
        supportFragmentManager.findFragment(NavigationDestination.PLAYLIST_PLAYER) as? PlayerFragment

    private fun findPlaylistFragment(): PlaylistFragment? =
        supportFragmentManager.findFragment(NavigationDestination.PLAYLIST) as? PlaylistFragment

    /**
     * A null channelPid yields null without asking the view model.
     */
    private fun findChannel(): QuadezoChannel? = channelPid?.run { viewModel.getChannelInfo(this) }

    private fun getCoverContentAt(recyclerView: RecyclerView, position: Int) =
        (recyclerView.adapter as? CoverAdapter)?.getItemAt(position)

    private fun initViewModel() {
        // Reading the lazy property creates the view model before its flows are collected.
        viewModel
    }

    private fun initViewModelObservers() {
        launchAndCollect(viewModel.playlistStateFlow) { handleUiState(it) }
        launchAndCollect(viewModel.screenStateFlow) { handleLoadingState(it) }
        launchAndCollect(viewModel.playbackEventsFlow) { handlePlayerState(it) }
    }

    internal companion object {
        private const val NAME_TAG_PLAYLIST_PLAYER = "PLAYLIST_PLAYER"
    }

}
