/*
 * Hosts the player overlay: one bound layout holding three player UI variants (full screen,
 * embedded, embedded playlist) plus the error, loading, cover, double-tap and playback views. A
 * mutable currentView holds whichever variant the last layout switch chose. Most public methods
 * forward to currentView, so a call's effect depends on which switch ran before it. A few setters
 * (recording button, controls, forward button, playback state) go to all three variants instead.
 * Error visibility is pushed back into the current view whenever errors are shown or reset, and
 * the public gesture detector routes taps to the current view or the double-tap overlay.
 */
package com.melvero.mca.go.player.ui

import app.actions.PopoverData
import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import com.melvero.mca.common.domain.player.CodecType
import com.melvero.mca.go.R
import com.melvero.mca.gvpclient.model.app.LineUpItem
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.app.Thumbnail
import com.melvero.mca.gvpclient.model.app.ThumbnailMetadata
import com.melvero.mca.gvpclient.model.app.UserRight
import com.melvero.mca.gvpclient.model.app.log
import com.melvero.mca.gvpclient.model.type.HomeZoneStatus
import cover.GenericCoverItem
import app.ui.binding.PlayerOverlayBinding
import app.playback.events.PlaybackEvents
import app.channel3.makeGone
import app.channel3.makeInvisible
import app.channel3.makeVisible
import util.log.PayTvLog
import org.koin.core.component.KoinComponent
import player.content.PlaybackLocation
import player.content.ContentType2
import player.content.PlayerScreenMode
import app.player.ui.PlayerView
import app.player.ui.applyScreenMode
import app.player.ui.getPlayerSizeRatio
import app.player.ui.setScreenModeBackground
import app.playback.Track
import app.playback8.PlayerTrackMapper.filterTracksByType
import app.player.TrackType
import app.player5.isDolbyAtmos
import com.melvero.mca.gvpclient.model.app.AgeRating

class PlayerContainerView constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr), KoinComponent {

    /**
     * Inflated with attachToParent true, so the overlay becomes this FrameLayout's child during
     * construction; every lazy view below is read from this binding.
     */
    private val binding: PlayerOverlayBinding =
        PlayerOverlayBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Each child view sits behind a lazy delegate, so its binding field is read on first use; the
     * Lazy objects are kept as fields next to the delegated properties.
     */
    private val containerViewLazy = lazy { binding.overlayLayout }
    private val containerView by containerViewLazy

    private val fullScreenViewLazy = lazy { binding.fullScreenView }
    private val fullScreenView by fullScreenViewLazy

    private val embeddedViewLazy = lazy { binding.embeddedView }
    private val embeddedView by embeddedViewLazy

    private val embeddedPlaylistViewLazy = lazy { binding.playlistView }
    private val embeddedPlaylistView by embeddedPlaylistViewLazy

    /**
     * Starts as the full-screen variant; showEmbeddedLayout, showEmbeddedPlaylist and
     * showFullScreenLayout reassign it, and the forwarding methods below act on whatever it holds
     * at call time.
     */
    private var currentView: PlayerView = fullScreenView

    /**
     * Null until setPlaybackLocation runs; isRemotePlayback treats null as not remote, and
     * finishPlayback skips its LOCAL branch while it is null.
     */
    private var playbackLocation: PlaybackLocation? = null
    /**
     * Written only by updatePlaybackState; isPaused returns its negation, so the view reads as
     * paused before the first update.
     */
    private var playing = false
    /**
     * Read once by showError, which appends it in parentheses to the description and then clears
     * it.
     */
    private var errorCode: String? = null
    /**
     * Set by manageZapping and cleared by resetZapping; isZappingVisible only checks it for null.
     */
    private var zappingText: String? = null

    private val errorViewLazy = lazy { binding.errorView }
    private val errorView by errorViewLazy

    private val loadingContainerViewLazy = lazy { binding.containerLayout }
    private val loadingContainerView by loadingContainerViewLazy

    private val loadingViewLazy = lazy { binding.loadingView }
    private val loadingView by loadingViewLazy

    private val playbackViewLazy = lazy { binding.playbackView }
    private val playbackView: PlaybackView by playbackViewLazy

    private val doubleTapViewLazy = lazy { binding.doubleTapView }
    private val doubleTapView: DoubleTapPlayerUIView by doubleTapViewLazy

    private val loadingCoverViewLazy = lazy { binding.loadingCoverView }
    private val loadingCoverView: LoadingCoverView by loadingCoverViewLazy

    private val overlayViewLazy = lazy { binding.coverView }
    private val overlayPlaybackView: View by overlayViewLazy

    /**
     * Initialized during construction, which forces the playbackView lazy right away rather than
     * on first use.
     */
    val videoLayout: RelativeLayout = playbackView.videoLayout
    /**
     * Both callbacks return the base SimpleOnGestureListener result, which is false, so the taps
     * are not reported as consumed.
     */
    val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDoubleTap(event: MotionEvent): Boolean {

            PayTvLog.d("CURRENT VIEW ${currentView.isAudioMuted()}")


            // Acts only when the full-screen variant is current and reports muted audio. A
            // right-half tap also needs isFullScreen; a left-half tap needs isCastAvailable,
            // because && binds tighter than ||. Example: on a 1080 px wide view, x=600 is a
            // right-half tap (600 >= 540).
            if (currentView is PlayerUIFullScreenView &&
                currentView.isAudioMuted() &&
                (isRightHalfTap(event) && currentView.isFullScreen() ||
                !isRightHalfTap(event) && currentView.isCastAvailable())) {
                // A visible current view gets the raw event; otherwise the double-tap overlay
                // receives it as a forward or rewind.
                if (currentView.isVisible()) {
                    currentView.handleTouchEvent(event)
                } else {
                    doubleTapView.onForwardOrRewind(event)
                }
            }
            return super.onDoubleTap(event)
        }

        override fun onSingleTapConfirmed(event: MotionEvent): Boolean {

            PayTvLog.d()

            // While the double-tap view reports an ongoing double tap in full screen, the single
            // tap goes to its forward/rewind handler. In every other case, a single tap opens
            // track selection on the current view.
            if (currentView is PlayerUIFullScreenView && doubleTapView.isDoubleTapping()) {
                doubleTapView.onForwardOrRewind(event)
            } else {
                currentView.showTrackSelection()
            }

            return super.onSingleTapConfirmed(event)
        }
    })

    val videoView: PlaybackView
        get() = playbackView

    /**
     * Click handler for the poster image: it logs and emits a zapping-start event through
     * PlaybackEvents.
     */
    private fun onOverlayClick(view: View) {
        PayTvLog.d("start zapping")
        PlaybackEvents.sendZappingStart()
    }

    /**
     * Wires the poster click and links the error view's scale to the slide offset of the
     * full-screen related-content panel; the collapse and expand callbacks do nothing.
     */
    init {
        binding.posterImage.setOnClickListener(::onOverlayClick)

        fullScreenView.addRelatedContentListener(object : RelatedContentView.RelatedContentViewListener {
            override fun onCollapsed() {}

            override fun onExpanded() {}

            override fun onSlide(slideOffset: Float) {
                errorView.applyScale(slideOffset)
            }

        })
    }

    /**
     * These one-liners forward to the variant currentView holds now, so their effect follows the
     * last layout switch.
     */
    fun stopPlayback() = currentView.hideEndScreen()
    fun pauseCurrentView() = currentView.hideControlsDelayed()
    fun resetView() = currentView.reset()
    /**
     * Switches to the embedded variant. It sizes the playback view to the computed player ratio
     * and shows the cover overlay in embedded-home-autoplay mode. It also clears error and loading
     * state and hides the loading container and double-tap overlay. It then makes the embedded
     * view current and updates gesture exclusion for the new size.
     */
    fun showEmbeddedLayout() {

        PayTvLog.d("show embedded size")

        val (videoWidth, videoHeight) = getPlayerSizeRatio()

        PayTvLog.d("width = $videoWidth, height $videoHeight")

        playbackView.layoutParams = LayoutParams(videoWidth, videoHeight)
        overlayPlaybackView.apply {
            applyScreenMode(PlayerScreenMode.EMBEDDED_HOME_AUTOPLAY)
            makeVisible()
        }
        containerView.setScreenModeBackground(PlayerScreenMode.EMBEDDED_HOME_AUTOPLAY)
        // These run before currentView is reassigned at the end, so their setErrorVisible and
        // hideSubtitles calls reach the previously current variant.
        resetErrorState()
        hideLoadingState()
        embeddedView.setVideoSize(videoWidth, videoHeight)
        loadingCoverView.apply {
            showEmbedded()
            refresh()
        }
        loadingContainerView.makeGone()
        doubleTapView.makeGone()

        fullScreenView.makeInvisible()
        fullScreenView.showSend2TV()
        embeddedView.makeVisible()
        currentView = embeddedView

        updateGestureExclusion(videoWidth, videoHeight)
    }

    // Keeps a band of at most 200 px in the vertical middle of the player free from system back gestures.
    private fun updateGestureExclusion(videoWidth: Int, videoHeight: Int) {
        // Gesture exclusion rects exist from API 29 (Q); on older devices nothing is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            val exclusionHeight = 200
            val rects = mutableListOf<Rect>()

            // Example: videoHeight 600 gives top (600-200)/2 = 200 and bottom 400, a 200 px band
            // across the full width. A height of 200 or less excludes the whole rect from 0 to
            // videoHeight.
            if (videoHeight > exclusionHeight) {
                val exclusionRect = Rect(
                    0,
                    (videoHeight - exclusionHeight) / 2,
                    videoWidth,
                    ((videoHeight - exclusionHeight) / 2) + exclusionHeight
                )

                rects.add(exclusionRect)
            } else {
                val exclusionRect = Rect(0, 0, videoWidth, videoHeight)

                rects.add(exclusionRect)
            }

            systemGestureExclusionRects.clear()
            // The Kotlin property assignment calls setSystemGestureExclusionRects with the new
            // list, so the previous band is replaced rather than added to.
            systemGestureExclusionRects = rects
        }
    }

    fun setInteractionEnabled(enable: Boolean) {
        currentView.setBingeWatchingEnabled(enable)
    }

    /**
     * Switches to the playlist variant and hides the cover, overlay, double-tap overlay and
     * loading container, plus the controls of both other variants. Unlike the two other switches,
     * it neither resets error or loading state nor updates gesture exclusion.
     */
    fun showEmbeddedPlaylist() {

        PayTvLog.d("show playlist embedded")

        loadingCoverView.makeGone()
        overlayPlaybackView.makeGone()
        doubleTapView.makeGone()
        loadingContainerView.makeGone()
        fullScreenView.hideControls()
        embeddedView.hideControls()
        embeddedPlaylistView.makeVisible()
        currentView = embeddedPlaylistView
    }

    fun setErrorEnabled(isEnabled: Boolean) = errorView.setRetryEnabled(isEnabled)

    /**
     * Switches to full screen. The playback view fills the parent, the loading container,
     * double-tap overlay and full-screen view become visible, and the embedded view is made
     * invisible.
     */
    fun showFullScreenLayout() {

        PayTvLog.d("show player")

        playbackView.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        overlayPlaybackView.makeGone()

        containerView.setScreenModeBackground(PlayerScreenMode.FULL_SCREEN)
        // As in showEmbeddedLayout, these calls still reach the previous variant, because
        // currentView changes only further down.
        resetErrorState()
        hideLoadingState()
        fullScreenView.setVideoSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        loadingCoverView.apply {
            showFullScreen()
            refresh()
        }
        loadingContainerView.makeVisible()
        doubleTapView.makeVisible()
        fullScreenView.makeVisible()
        embeddedView.makeInvisible()
        currentView = fullScreenView

        // width becomes the shorter side and height the longer one in either orientation. Example:
        // a 1920x1080 landscape view gives width 1080 and height 1920.
        var width: Int
        var height: Int
        if (getWidth() > getHeight()) {
            width = getHeight()
            height = getWidth()
        } else {
            width = getWidth()
            height = getHeight()
        }

        PayTvLog.d("width $width height $height")

        // The arguments are passed swapped, so the longer side becomes videoWidth. For 1920x1080
        // that gives a rect 1920 wide with its band from y 440 to 640. Before layout both sizes
        // are 0, which gives a rect of (0,0,0,0).
        updateGestureExclusion(height, width)
    }

    /**
     * Goes to all three variants, not only currentView, so each keeps the same button whichever
     * variant becomes current later.
     */
    fun setRecordingButton(recordingButtonRes: Int, isEnabled: Boolean) {
        embeddedView.setRecordingButton(recordingButtonRes, isEnabled)
        fullScreenView.setRecordingButton(recordingButtonRes, isEnabled)
        embeddedPlaylistView.setRecordingButton(recordingButtonRes, isEnabled)
    }

    fun setThumbnails(
        vodLowQualityThumbnail: Thumbnail?,
        vodHighQualityThumbnail: Thumbnail?,
        l7dAndRecordingsThumbnailMetadata: ThumbnailMetadata?,
        liveThumbnailMetadata: ThumbnailMetadata?,
        channelStartTime: Long?,
    ) =
        currentView.setThumbnails(
            vodLowQualityThumbnail,
            vodHighQualityThumbnail,
            l7dAndRecordingsThumbnailMetadata,
            liveThumbnailMetadata,
            channelStartTime
        )

    fun showMessage(message: String) = currentView.showMessage(message)
    fun showError(description: String?, message: String?) {
        hideLoadingState()
        // Example: errorCode "E42" with description "Playback failed" shows "Playback failed
        // (E42)". Without a code the description is used unchanged, and a null description stays
        // null. The code is cleared right after, so it applies to a single error.
        errorView.show(errorCode?.let { "$description ($it)" } ?: description, message)
        errorCode = null
        // Gives the current view the error view's state after show, keeping it in step with the
        // overlay.
        currentView.setErrorVisible(isErrorShown())
    }

    /**
     * Reads the error view's retry flag, which setErrorEnabled sets, not its visibility;
     * isErrorShown reads visibility instead.
     */
    fun hasError() = errorView.isRetryEnabled()

    /**
     * Passes forceUpdate true to the cover, then resets home-zone state on the embedded and
     * full-screen views and resets the playlist view.
     */
    fun playNewItem(playableItem: PlayableItem?) {

        PayTvLog.d("play new item toQueue")

        loadItem(playableItem, forceUpdate = true, initLoadingAnimation = false)
        embeddedView.stopHomeZone()
        fullScreenView.showHomeZone()
        embeddedPlaylistView.reset()
    }

    /**
     * showOverlay and hideOverlay toggle binding.containerLayout, the same view
     * loadingContainerView wraps.
     */
    fun showOverlay() = binding.containerLayout.makeVisible()
    fun pauseView() = currentView.showReplay()

    /**
     * Clears any error before showing the loading view, then calls showSubtitles2 on the current
     * view; hideLoadingState is the counterpart.
     */
    fun showLoadingState() {

        PayTvLog.d("show loading state")

        resetErrorState()
        loadingView.show()
        currentView.showSubtitles2()
    }

    fun resetErrorState() {
        errorView.hide()
        currentView.setErrorVisible(isErrorShown())
    }

    /**
     * A null item only resets the error state. Otherwise both the current view and the cover
     * receive it, and the cover also takes forceUpdate and initLoadingAnimation (both false by
     * default).
     */
    fun loadItem(playableItem: PlayableItem?, forceUpdate: Boolean = false, initLoadingAnimation: Boolean = false) {

        PayTvLog.d("load item")

        log(playableItem)
        resetErrorState()
        playableItem?.let { playableItem ->
            currentView.showNextItem(playableItem)
            loadingCoverView.showPlayable(playableItem, forceUpdate, initLoadingAnimation)
        }
    }

    fun resetControls() {

        PayTvLog.d("reset controls")

        embeddedView.refreshHomeZone()
        fullScreenView.resetHomeZone()
        embeddedPlaylistView.showPlaylist()
    }

    fun hideOverlay() = binding.containerLayout.makeGone()
    /**
     * Pushes the error state into the current view, but invalidates and re-lays-out the
     * full-screen view specifically, whichever variant is current.
     */
    fun refreshLayout() {
        currentView.setErrorShown(isErrorShown())

        PayTvLog.d("refresh layout ui full sreen ${fullScreenView.isVisible} embedded ${embeddedView.isVisible} playlist ${embeddedPlaylistView.isVisible}")

        PayTvLog.d("fullScreen width ${fullScreenView.layoutParams.width} height ${fullScreenView.layoutParams.height}")
        fullScreenView.invalidate()
        fullScreenView.requestLayout()
    }

    fun hideLoadingState() {
        loadingView.hide()
        currentView.hideSubtitles()
    }

    /**
     * The mute button is the poster image, the same view whose click starts zapping from init.
     */
    fun showMuteButton() = binding.posterImage.makeVisible()
    fun stopView() = currentView.showEndScreen()
    /**
     * Starting playback also clears any shown error. The state then goes to all three variants,
     * with the full-screen one using setCenterPlaying.
     */
    fun updatePlaybackState(playing: Boolean) {
        this.playing = playing
        if (playing) resetErrorState()
        embeddedView.setPlaying(playing)
        fullScreenView.setCenterPlaying(playing)
        embeddedPlaylistView.setPlaying(playing)
    }

    fun resumeView() = currentView.showBuffering()

    fun updateTrackSelection(
        audioCodecIsDolby: Boolean,
        audioCodeTrackSelected: String?,
        audioCodecTypeSelected: CodecType,
        audioActionItemList: List<PopoverData>?,
        subtitleCodeTrackSelected: String?,
        subtitleActionItemList: List<PopoverData>?
    ) {
        currentView.setAudioAndSubtitleTracks(
            audioCodecIsDolby,
            audioCodeTrackSelected,
            audioCodecTypeSelected,
            audioActionItemList,
            subtitleCodeTrackSelected,
            subtitleActionItemList
        )
    }

    fun releaseView() = currentView.hideLoading()
    fun updateHomeZoneStatus(homeZoneStatus: HomeZoneStatus) {
        PayTvLog.d(homeZoneStatus.toString())
        currentView.setHomeZoneStatus(homeZoneStatus)
    }

    fun updateLiveSchedule(liveSchedule: LiveSchedule?, lineUpItem: LineUpItem?) {
        PayTvLog.d()
        log(liveSchedule)
        log(lineUpItem)
        currentView.showLiveLineUp(liveSchedule, lineUpItem)
    }

    fun dismissView() = currentView.hideControls()
    fun setNowPlaying(playableItem: PlayableItem?) {
        PayTvLog.d()
        log(playableItem)
        currentView.showVodItem(playableItem)
    }

    fun setLineUp(lineUp: List<LineUpItem>) = currentView.setLineUp(lineUp)
    fun hideMuteButton() = binding.posterImage.makeGone()
    fun setCoverSize(width: Int, height: Int) {
        loadingCoverView.setVideoSize(width, height)
    }
    /**
     * A null owner is ignored, and the playlist variant is never given an owner here.
     */
    fun bindLifecycle(lifeCycleOwner: LifecycleOwner?) {
        lifeCycleOwner?.let {
            fullScreenView.setLifeCycleOwner(it)
            embeddedView.setLifeCycleOwner(it)
        }
    }

    /**
     * The playback surface stays visible only for LOCAL; any other location makes it invisible.
     * The stored location is later read by isRemotePlayback and finishPlayback.
     */
    fun setPlaybackLocation(playbackLocation: PlaybackLocation) {
        this.playbackLocation = playbackLocation
        currentView.setPlaybackLocation(playbackLocation)
        if (playbackLocation == PlaybackLocation.LOCAL) {
            playbackView.makeVisible()
        } else {
            playbackView.makeInvisible()
        }
    }

    /**
     * isActive, isLive, isInFullScreen, isBusy, isPlaybackActive and isPlaybackReady each return a
     * differently named check on currentView, so their answers depend on the current variant.
     */
    fun isActive() = currentView.isPlayerReady()
    fun updateLiveProgress(liveSchedule: LiveSchedule?, lineUpItem: LineUpItem?, positionSeconds: Long) {
        // Without a line-up item nothing happens; the cover is refreshed only while it is showing.
        if (lineUpItem != null) {
            currentView.showLiveSeek(liveSchedule, lineUpItem, positionSeconds)
            if (loadingCoverView.isShowing) {
                    loadingCoverView.showLineUpItem(lineUpItem, liveSchedule)
            }
        }
    }

    fun isLive() = currentView.isPlaying()
    fun setRelatedContent(
        relatedContentList: List<GenericCoverItem>,
        userRights: List<UserRight>,
        nowLiveSchedule: LiveSchedule?
    ) {
        currentView.showRelatedContent(relatedContentList, userRights, nowLiveSchedule)
    }

    fun isErrorShown() = errorView.isShowing()
    fun setProgress(duration: Long, position: Long) = currentView.updateProgress(duration, position)
    fun setMinPosition(minPositionInSeconds: Long) = currentView.setMinPosition(minPositionInSeconds)

    fun updateEpgPosition(liveSchedule: LiveSchedule?, positionSeconds: Long) {
        currentView.showLiveProgress(liveSchedule, positionSeconds)
    }

    fun isInFullScreen() = currentView.isLive()

    fun showLineUpItem(lineUpItem: LineUpItem?) {
        hideOverlay()
        hideMuteButton()
        currentView.showLineUpItem(lineUpItem)
    }

    fun isBusy() = currentView.isMuted()
    /**
     * Changes only the poster image icon; setMuted below also forwards the state to the current
     * view.
     */
    fun setMuteIcon(isMute: Boolean) {
        val icon = if (isMute) {
            R.drawable.ic_no_volume
        } else {
            R.drawable.ic_volume_on
        }
        binding.posterImage.setImageResource(icon)
    }

    fun isPlaybackActive() = currentView.isControlsVisible()

    fun setVolumeMuted(volumeIsMuted: Boolean) = currentView.setVolumeMuted(volumeIsMuted)

    fun setMuted(mute: Boolean) {
        currentView.setMuted(mute)
        setMuteIcon(mute)
    }

    /**
     * A null location counts as not remote.
     */
    fun isRemotePlayback(): Boolean = playbackLocation?.equals(PlaybackLocation.REMOTE) == true

    fun isPlaybackReady() = currentView.isBingeWatching()
    fun isPlayerVisible() = currentView.isVisible()
    fun handleBack() = currentView.showSend2TV()

    private fun isRightHalfTap(e: MotionEvent): Boolean {
        val x = e.x
        // The midpoint counts as the right half: on a 1080 px wide view, x=540 returns true and
        // x=539.9 returns false.
        return x >= width / 2.0f
    }

    fun finishPlayback() {

        PayTvLog.d("reset container")

        // For LOCAL playback, hideControls runs only when controls are not visible. Subtitles and
        // cover cleanup then run for any location.
        if(playbackLocation == PlaybackLocation.LOCAL) {
            if(!currentView.isControlsVisible()) {
                currentView.hideControls()
            }
        }

        currentView.showSubtitles()
        loadingCoverView.hide()
        loadingCoverView.stopLoadingAnimation()
    }

    fun resetPlayer() {
        // The cover is hidden only if it is showing, and then the current view shows its ended
        // state.
        loadingCoverView.hideIfShowing()
        currentView.showEnded()
    }

    fun setBingeWatchingCallback(onClickListener: OnClickListener) {
        currentView.setBingeWatchingCallback(onClickListener)
    }

    fun setControlsEnabled(enabled: Boolean) {

        PayTvLog.d("set embeddedRecordingController enabled $enabled")

        embeddedView.setCentralControlsAndSeekbarEnabled(enabled)
        fullScreenView.setCentralControlsAndSeekbarEnabled(enabled)
        embeddedPlaylistView.setCentralControlsAndSeekbarEnabled(enabled)
    }

    fun setErrorImage(imageRes: Int) {
        errorView.setErrorImage(imageRes)
    }

    fun setForwardButtonEnabled(enabled: Boolean) {

        PayTvLog.d("set forward button $enabled")

        embeddedView.setForwardButtonEnabled(enabled)
        fullScreenView.setForwardButtonEnabled(enabled)
        embeddedPlaylistView.setForwardButtonEnabled(enabled)
    }

    fun setLiveSend2TVView(playableItem: PlayableItem?) {

        PayTvLog.d("set live send to tv status ${playableItem}")

        currentView.setLiveSend2TVView(playableItem)
    }

    fun setPlayerMode(playerMode: ContentType2) {
        loadingCoverView.setPlayerMode(playerMode)
        currentView.setPlayerMode(playerMode)
    }

    fun setVoDSend2TVView(playableItem: PlayableItem?) {

        PayTvLog.d("set send to tv status ${playableItem}")

        currentView.setVoDSend2TVView(playableItem)
    }

    fun isPaused() = !playing
    fun isPlayable() = !isErrorShown()
    fun isLoadingVisible() = loadingView.isVisible
    fun isZappingVisible() = zappingText != null
    fun showEmbeddedControls() = embeddedView.showSubtitles()
    fun prepareErrorView() = errorView.resetRetryMessage()
    fun hideUserInterface() = currentView.onPlayerReady()
    fun showPlayerSettings() = currentView.showTrackSelection()
    /**
     * Same as switching to LOCAL, so the playback surface becomes visible again.
     */
    fun closeSend2Tv() = setPlaybackLocation(PlaybackLocation.LOCAL)

    /**
     * Kept until the next showError, which consumes it.
     */
    fun setErrorCode(errorCode: String?) {
        this.errorCode = errorCode
    }

    /**
     * The position is shown against the schedule the cover last took, from updateEpgEvent or the
     * loaded item.
     */
    fun updateProgress(positionSeconds: Long) = updateEpgPosition(loadingCoverView.getCurrentLiveSchedule(), positionSeconds)

    /**
     * Only the schedule is kept, on the cover view, where updateProgress later reads it.
     */
    fun updateEpgEvent(schedule: LiveSchedule?, channelItemId: Long, isDestinationDetail: Boolean) =
        loadingCoverView.setCurrentLiveSchedule(schedule)

    /**
     * The Dolby flag is true when any audio track's codec reports Dolby Atmos; a null codec counts
     * as not Atmos. Selected codes and codec type go as null, and the two lists are the tracks
     * filtered by type.
     */
    fun updateTracks(tracks: List<Track>) = currentView.setAudioAndSubtitleTracks(
        tracks.any { it.trackType == TrackType.AUDIO && it.codecType?.isDolbyAtmos() == true },
        null,
        null,
        tracks.filterTracksByType(TrackType.AUDIO),
        null,
        tracks.filterTracksByType(TrackType.SUBTITLE)
    )

    fun updateOptions(playlist: List<PlayableItem>, channel: LineUpItem?, playable: PlayableItem?) {
        // A non-null channel wins: it hides the overlay and mute button and shows the line-up
        // item. Otherwise the playable is shown as the now-playing item.
        if (channel != null) showLineUpItem(channel) else setNowPlaying(playable)
    }

    /**
     * Order: the line-up is set first, then the item loads and clears errors, then the schedule is
     * shown against the item's own lineUpItem.
     */
    fun updatePlayback(playable: PlayableItem, channels: List<LineUpItem>, currentProgram: LiveSchedule?) {
        setLineUp(channels)
        loadItem(playable)
        updateLiveSchedule(currentProgram, playable.lineUpItem)
    }

    fun updateMetadata(title: String?, subtitle: String?, description: String?, imageUrl: String?, isLive: Boolean, ageRating: AgeRating?) {
        // Only the title reaches the UI, and it overwrites any typed channel number; zappingText
        // itself stays set.
        binding.titleText.text = title
    }

    fun updateCastState(isLive: Boolean, isConnected: Boolean, deviceName: String?, title: String?, castState: Int) =
        setPlaybackLocation(if (isConnected) PlaybackLocation.REMOTE else PlaybackLocation.LOCAL)

    /**
     * Only the seek bar stays, set to the item's length.
     */
    fun showMiniControls(durationInSeconds: Long) {
        stopView()
        setProgress(durationInSeconds, 0)
    }

    /**
     * The channel number being typed shows in the title text until the next title replaces it.
     */
    fun manageZapping(text: String, multiplier: Int) {
        zappingText = text
        binding.titleText.text = text
    }

    fun resetZapping(resetMultiplier: Boolean) {
        // Clears only the state; the title text keeps the typed number until updateMetadata or
        // manageZapping writes it again.
        zappingText = null
    }

    fun startZapping(channelId: Long, programId: Long) {
        // Clears zapping state, then shows loading, which also hides any error.
        resetZapping(true)
        showLoadingState()
    }
}
