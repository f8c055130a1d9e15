/*
 * Implements a full-screen player overlay as a ConstraintLayout that inflates its control layout
 * and passes player-state calls on to child views: the miniguide, the related-content panel, the
 * bottom and center playback controls, the send-to-TV view, the home-zone view and a message
 * button. Boolean fields such as remotePlayback, errorShown, playbackStarted, visible,
 * homeZoneHidden and relatedContentLoaded carry state between calls. updateOverlayVisibility and
 * canShowOverlay read these flags to decide whether the overlay and the control bars appear. Item,
 * line-up and schedule calls push data to the children and set the seek-lock state. Several query
 * overrides answer from child view state rather than from the view's own fields.
 */
package com.melvero.mca.go.player.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.lifecycle.LifecycleOwner
import app.actions.PopoverData
import app.ui.binding.PlayerControlsBinding3
import app.channel3.isInPipMode
import app.channel3.makeGone
import app.channel3.makeInvisible
import app.channel3.makeVisible
import app.channel3.setSlideAlpha
import app.catalog5.secondsToMillis
import app.format.formatScheduleRange
import app.playback.events.PlaybackEvents
import app.playback8.ViewPositionHelper
import app.player.ui.PlayerView
import app.player.ui.applyScreenMode
import app.player.ui.getOffsetRatio
import com.melvero.mca.common.domain.player.CodecType
import com.melvero.mca.go.common.widgets.layouts.ButtonLayout
import com.melvero.mca.gvpclient.model.app.LineUpItem
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.app.Thumbnail
import com.melvero.mca.gvpclient.model.app.ThumbnailMetadata
import com.melvero.mca.gvpclient.model.app.UserRight
import com.melvero.mca.gvpclient.model.app.hasPlaylistExperience
import com.melvero.mca.gvpclient.model.app.isGuideTVFakeChannel
import com.melvero.mca.gvpclient.model.app.log
import com.melvero.mca.gvpclient.model.type.HomeZoneStatus
import cover.GenericCoverItem
import player.content.ContentType2 as ContentType
import player.content.PlaybackLocation
import player.content.PlayerScreenMode
import com.melvero.mca.go.R

/**
 * Acts both as the listener of its own related-content panel and as the PlayerView the player
 * drives, so every state change arrives as one of the overrides below.
 */
class PlayerUIFullScreenView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr), RelatedContentView.RelatedContentViewListener, PlayerView {
    /**
     * Assigned in init before any lazy child view is read, because each lazy delegate dereferences
     * it.
     */
    private val binding: PlayerControlsBinding3
    private val containerView: View by lazy { binding.playerRoot }
    private val overlayView: View by lazy { binding.overlay }
    private val send2TVPlayerView: Send2TVPlayerView by lazy { binding.send2tvView }
    private val miniguideView: MiniguideFullScreenView by lazy { binding.miniguideView }
    private val relatedContentView: RelatedContentView by lazy { binding.relatedView }
    private val bottomPlaybackControlView: BottomPlaybackControlView by lazy { binding.bottomControls }
    private val centerPlaybackControlView: CenterPlaybackControlFullScreenView by lazy { binding.centerControls }
    private val bingeWatchingButton: ButtonLayout by lazy { binding.backButton }
    private val homeZoneView: HomeZonePlayerView by lazy { binding.homeZoneView }
    /**
     * Set by enterRemoteMode and cleared by hideLoading; while true, the overlay stays visible
     * unless an error is shown.
     */
    private var remotePlayback = false
    /**
     * Set by showHomeZone and cleared by resetHomeZone; while true, canShowOverlay returns false,
     * so slide, expand, collapse and error updates leave the control bars alone.
     */
    private var homeZoneHidden = false
    private var visible = false
    /**
     * Set once related content or a non-null line-up arrives, and never cleared here, so later
     * item changes can show the panel again.
     */
    private var relatedContentLoaded = false
    private var playbackStarted = false
    private var errorShown = false
    /**
     * Read only after setPlayerMode assigns it; reading it before that call would throw.
     */
    private lateinit var playerMode: ContentType

    /**
     * Inflation must come first because the listener registration and setupLayout both touch lazy
     * views backed by the binding.
     */
    init {
        binding = PlayerControlsBinding3.inflate(LayoutInflater.from(context), this, true)
        addRelatedContentListener(this)
        setupLayout()
        miniguideView.setOnClickListener {
            showTrackSelection()
        }
    }

    /**
     * Runs from init and again from setVideoSize, so the guideline ratio and the bottom margin are
     * recomputed whenever the video size changes.
     */
    private fun setupLayout() {
        updateGuidelinePercent()
        adjustBottomMargin()
        overlayView.applyScreenMode(PlayerScreenMode.FULL_SCREEN, resize = false)
    }

    private fun updateGuidelinePercent() {
        val guideline = findViewById<Guideline>(R.id.halfScreenGuideline)
        guideline.setGuidelinePercent(getOffsetRatio(context))
    }

    /**
     * Error state and the home-zone flag both block the control bars; for example, with errorShown
     * false but homeZoneHidden true the result is false.
     */
    private fun canShowOverlay() = !errorShown && !homeZoneHidden

    /**
     * The center controls only take the seek lock, while the bottom bar also takes the live-bubble
     * flag.
     */
    private fun applyPlaybackLockState(isFFRWBlocked: Boolean, hideLiveBubble: Boolean) {
        bottomPlaybackControlView.setIsFRWDBlocked(isFFRWBlocked)
        bottomPlaybackControlView.setHideLiveBubble(hideLiveBubble)
        centerPlaybackControlView.setIsFRWDBlocked(isFFRWBlocked)
    }

    override fun hideControls() {
        centerPlaybackControlView.hide()
        bottomPlaybackControlView.hide()
    }

    private fun switchToLocalPlayback() {
        hideLoading()
        centerPlaybackControlView.setPlaybackLocation(PlaybackLocation.LOCAL)
    }

    /**
     * The branch order sets precedence: an error hides the overlay even during remote playback,
     * and an expanded related panel keeps it visible even after playback started. For example,
     * visible true, playbackStarted true, nothing else set gives gone.
     */
    private fun updateOverlayVisibility() {
        when {
            errorShown -> overlayView.makeGone()
            remotePlayback -> overlayView.makeVisible()
            isControlsVisible() -> overlayView.makeVisible()
            playbackStarted -> overlayView.makeGone()
            visible -> overlayView.makeVisible()
            else -> overlayView.makeGone()
        }
    }

    private fun switchToRemotePlayback() {
        enterRemoteMode()
        centerPlaybackControlView.setPlaybackLocation(PlaybackLocation.REMOTE)
    }

    /**
     * In picture-in-picture the container is left as it is, but invalidate and requestLayout still
     * run.
     */
    private fun refreshLayout() {
        if (!isInPipMode())
            containerView.makeVisible()
        invalidate()
        requestLayout()
    }

    private fun resetControlsState() {
        centerPlaybackControlView.show()
        bottomPlaybackControlView.show()
    }

    /**
     * The overlay is updated before the visible branch, so it uses the flags as they stand. When
     * hidden, the controls and the related panel are hidden rather than reset.
     */
    private fun applyPlayableItem(playableItem: PlayableItem?) {
        playableItem.log()
        resetHomeZone()
        miniguideView.showPlayable(playableItem)
        send2TVPlayerView.loadCoverImage(playableItem?.getSend2TVImageUrl())
        updateOverlayVisibility()
        if (visible) {
            miniguideView.onPlayStart()
            refresh()
            resetControlsState()
            showRelatedContentIfLoaded()
        } else {
            miniguideView.onPlayStop()
            hideControls()
            relatedContentView.hide()
        }
        refreshLayout()
    }

    /**
     * Related content is revealed automatically only until playbackStarted is set; afterwards it
     * appears through applyPlayableItem or setErrorShown.
     */
    private fun maybeShowRelatedContent() {
        if (!playbackStarted)
            showRelatedContentIfLoaded()
    }

    private fun showRelatedContentIfLoaded() {
        if (relatedContentLoaded)
            relatedContentView.show()
    }

    /**
     * The flag is set before updateOverlayVisibility so that the remote branch keeps the overlay
     * visible.
     */
    private fun enterRemoteMode() {
        remotePlayback = true
        updateOverlayVisibility()
        send2TVPlayerView.showPlayerContainer()
        miniguideView.showVolumeControl()
    }

    /**
     * visible is cleared even when the container itself stays on screen.
     */
    private fun finishHidingContainer(hideContainer: Boolean) {
        if (hideContainer)
            containerView.makeInvisible()
        visible = false
    }

    private fun showPlayer() {
        visible = true
        refreshLayout()
    }

    /**
     * Keeps the left, top and right margins and replaces only the bottom one from a dimension
     * resource; the params are reassigned so that the change takes effect.
     */
    private fun adjustBottomMargin() {
        val controlLayoutParams = bottomPlaybackControlView.layoutParams as ConstraintLayout.LayoutParams
        controlLayoutParams.setMargins(controlLayoutParams.leftMargin, controlLayoutParams.topMargin, controlLayoutParams.rightMargin, context.resources.getDimensionPixelSize(R.dimen.player_view_vod_bottom_margin))
        bottomPlaybackControlView.layoutParams = controlLayoutParams
    }

    fun addRelatedContentListener(relatedContentViewListener: RelatedContentView.RelatedContentViewListener) {
        relatedContentView.addListener(relatedContentViewListener)
    }

    /**
     * Control-bar alpha follows the slide offset only when canShowOverlay allows it, while the
     * miniguide actions and the home-zone view always follow it.
     */
    override fun onSlide(slideOffset: Float) {
        if (canShowOverlay()) {
            resetControlsState()
            bottomPlaybackControlView.setSlideAlpha(slideOffset)
            centerPlaybackControlView.setSlideAlpha(slideOffset)
        }
        miniguideView.showActions()
        miniguideView.getActionsView().setSlideAlpha(slideOffset)
        homeZoneView.setSlideAlpha(slideOffset)
    }

    /**
     * Positions come in seconds and are converted to milliseconds for the bottom bar.
     */
    override fun showLiveProgress(liveSchedule: LiveSchedule?, positionInSeconds: Long) {
        bottomPlaybackControlView.updateLiveSchedule(liveSchedule, positionInSeconds.secondsToMillis())
    }

    /**
     * Only stores the flag; setErrorShown is the variant that also refreshes the views.
     */
    override fun setErrorVisible(isErrorShown: Boolean) {
        errorShown = isErrorShown
    }

    /**
     * The flag is stored first, because showPlayer, updateOverlayVisibility and canShowOverlay all
     * depend on it in the steps that follow.
     */
    override fun setErrorShown(isErrorShown: Boolean) {
        setErrorVisible(isErrorShown)
        showPlayer()
        updateOverlayVisibility()
        miniguideView.onPlayStart()
        if (canShowOverlay())
            resetControlsState()
        else
            hideControls()
        showRelatedContentIfLoaded()
    }

    override fun setBingeWatchingEnabled(enable: Boolean) {
        bottomPlaybackControlView.setRecordingEnabled(enable)
    }

    fun resetHomeZone() {
        homeZoneView.hide()
        homeZoneHidden = false
    }

    /**
     * Collapses the related panel when it is expanded; otherwise it only sends a hide-channel
     * playback event.
     */
    override fun showTrackSelection() {
        if (isControlsVisible()) {
            showSend2TV()
        } else {
            PlaybackEvents.sendHideChannel()
        }
    }

    override fun showLiveLineUp(liveSchedule: LiveSchedule?, lineUpItem: LineUpItem?) {
        liveSchedule.log()
        lineUpItem.log()
        miniguideView.showLiveInfo(liveSchedule, lineUpItem)

        // A null line-up item or channel leaves seeking unlocked and the live bubble shown.
        val isFFRWBlocked = lineUpItem?.liveChannel?.isFFRWBlockedInLive ?: false
        val hideLiveBubble = lineUpItem?.liveChannel?.hasPlaylistExperience() == true
        applyPlaybackLockState(isFFRWBlocked, hideLiveBubble)
    }

    override fun setPlaybackLocation(playbackLocation: PlaybackLocation) {
        if (playbackLocation == PlaybackLocation.LOCAL) {
            switchToLocalPlayback()
        } else {
            switchToRemotePlayback()
        }
    }

    /**
     * The container is made invisible in picture-in-picture, or when the message button is not
     * visible and the home zone is not shown. For example, with the button gone and the home zone
     * hidden, the container becomes invisible and visible is cleared.
     */
    override fun onPlayerReady() {
        hideControls()
        miniguideView.onPlayStop()
        relatedContentView.collapse()
        relatedContentView.hide()
        hideControlsDelayed()
        finishHidingContainer(isInPipMode() || (!isPlayerReady() && !isHomeZoneShown()))
    }

    override fun setMuted(mute: Boolean) {
    }

    /**
     * The control bars are hidden only when canShowOverlay is true; the overlay is then
     * re-evaluated, and with the panel expanded the isControlsVisible branch keeps it visible.
     */
    override fun onExpanded() {
        if (canShowOverlay())
            hideControls()
        miniguideView.showControls()
        updateOverlayVisibility()
    }

    /**
     * Answers from the miniguide's audio-menu state rather than from a stored flag.
     */
    override fun isMuted(): Boolean {
        return miniguideView.isAudioMenuOpen()
    }

    override fun showVodItem(playableItem: PlayableItem?) {
        playableItem.log()
        miniguideView.showPlayable(playableItem)
        applyPlaybackLockState(playableItem?.isFFRWBlocked ?: false, false)
    }

    /**
     * Mirrors onExpanded: the control bars come back when allowed and the miniguide switches from
     * controls to actions.
     */
    override fun onCollapsed() {
        if (canShowOverlay())
            resetControlsState()
        miniguideView.showActions()
        updateOverlayVisibility()
    }

    override fun isAudioMuted(): Boolean {
        return centerPlaybackControlView.isEnabled
    }

    override fun setAudioAndSubtitleTracks(
        audioCodecIsDolby: Boolean,
        audioCodeTrackSelected: String?,
        audioCodecTypeSelected: CodecType?,
        audioTracks: List<PopoverData>?,
        subtitleCodeTrackSelected: String?,
        subtitleTracks: List<PopoverData>?
    ) {
        miniguideView.setAudioSubtitleTracks(
            audioCodecIsDolby,
            audioCodeTrackSelected, audioCodecTypeSelected,
            audioTracks,
            subtitleCodeTrackSelected,
            subtitleTracks
        )
    }

    override fun setVolumeMuted(volumeIsMuted: Boolean) {
        miniguideView.updateVolumeIcon(volumeIsMuted)
    }

    override fun isCastAvailable(): Boolean {
        return centerPlaybackControlView.isRewindReady
    }

    /**
     * The width and height are written straight into the home-zone view's layout params.
     */
    fun setVideoSize(videoWidth: Int, videoHeight: Int) {
        setupLayout()
        homeZoneView.layoutParams.width = videoWidth
        homeZoneView.layoutParams.height = videoHeight
        homeZoneView.showTextViews()
    }

    override fun isVisible(): Boolean {
        return visible
    }

    /**
     * Clearing playbackStarted lets the next related-content or line-up delivery reveal the panel
     * again.
     */
    override fun showSubtitles() {
        playbackStarted = false
    }

    /**
     * playbackStarted is set before either branch, so maybeShowRelatedContent will not open the
     * panel for this item. Fake guide-TV channels take the onPlayerReady hide path instead of
     * being applied.
     */
    override fun showNextItem(item: PlayableItem?) {
        playbackStarted = true
        if (item != null && item.isGuideTVFakeChannel())
            onPlayerReady()
        else
            applyPlayableItem(item)
    }

    /**
     * Clears the remote flag before re-evaluating the overlay, which undoes enterRemoteMode.
     */
    override fun hideLoading() {
        remotePlayback = false
        updateOverlayVisibility()
        send2TVPlayerView.getPlayerContainer()
        miniguideView.hideVolumeControl()
    }

    /**
     * Tied to the related panel's expanded state, which is what updateOverlayVisibility,
     * showTrackSelection and reset consult.
     */
    override fun isControlsVisible(): Boolean {
        return relatedContentView.isExpanded()
    }

    override fun setHomeZoneStatus(homeZoneStatus: HomeZoneStatus) {
        relatedContentView.setHomeZoneStatus(homeZoneStatus)
    }

    /**
     * The line-up item is given to the related panel before the panel is reset, and showLiveLineUp
     * then updates the miniguide and the seek lock. The time range is set only when a schedule
     * exists, with the start, end and position converted from seconds to milliseconds.
     */
    override fun showLiveSeek(
        liveSchedule: LiveSchedule?,
        lineUpItem: LineUpItem,
        positionSeconds: Long
    ) {
        liveSchedule.formatScheduleRange()
        lineUpItem.log()
        relatedContentView.updateLineUpItem(lineUpItem)
        relatedContentView.reset()
        liveSchedule.log()
        lineUpItem.log()
        showLiveLineUp(liveSchedule, lineUpItem)
        if (liveSchedule != null) {
            bottomPlaybackControlView.setLiveTimeRange(
                liveSchedule.startTime.secondsToMillis(),
                liveSchedule.endTime.secondsToMillis(),
                positionSeconds.secondsToMillis()
            )
        }
    }

    fun setRecordingButton(recordingButtonRes: Int, isEnabled: Boolean) {
        bottomPlaybackControlView.setRecordingButtonState(recordingButtonRes, isEnabled)
    }

    override fun hideEndScreen() {
        bottomPlaybackControlView.clearThumbnails()
    }

    /**
     * Layout is always requested, but the full refresh, including container visibility, happens
     * only while visible is true.
     */
    override fun showEnded() {
        if (visible) {
            refreshLayout()
        }
        requestLayout()
    }

    override fun hideControlsDelayed() {
        miniguideView.clearActionPanel()
    }

    /**
     * Both control bars and the home zone are reset even for a null item; the lock state and the
     * panel update need a non-null item.
     */
    override fun showLineUpItem(lineUpItem: LineUpItem?) {
        bottomPlaybackControlView.reset()
        centerPlaybackControlView.reset()
        resetHomeZone()
        lineUpItem?.let {
            applyPlaybackLockState(
                isFFRWBlocked = it.liveChannel.isFFRWBlockedInLive,
                hideLiveBubble = it.liveChannel.hasPlaylistExperience()
            )
            relatedContentView.updateLineUpItem(it)
        }
    }

    override fun isFullScreen(): Boolean {
        return centerPlaybackControlView.isForwardReady
    }

    override fun isPlaying(): Boolean {
        return centerPlaybackControlView.isProcessing
    }

    override fun refresh() {
        centerPlaybackControlView.updateControls()
    }

    /**
     * Making the button visible also makes isPlayerReady return true, which stops onPlayerReady
     * from hiding the container.
     */
    override fun showMessage(message: String) {
        bingeWatchingButton.setText(message)
        bingeWatchingButton.makeVisible()
        showPlayer()
    }

    /**
     * Derived from the message button's visibility, so showMessage and showReplay drive this
     * result.
     */
    override fun isPlayerReady(): Boolean {
        return bingeWatchingButton.visibility == View.VISIBLE
    }

    /**
     * The button is hidden first, so onPlayerReady sees isPlayerReady as false and hides the
     * container unless the home zone is shown.
     */
    override fun showReplay() {
        bingeWatchingButton.makeGone()
        onPlayerReady()
    }

    override fun setThumbnails(
        vodLowQualityThumbnail: Thumbnail?,
        vodHighQualityThumbnail: Thumbnail?,
        l7dAndRecordingsThumbnailMetadata: ThumbnailMetadata?,
        liveThumbnailMetadata: ThumbnailMetadata?,
        channelStartTime: Long?
    ) {
        bottomPlaybackControlView.setThumbnails(
            vodLowQualityThumbnail,
            vodHighQualityThumbnail,
            l7dAndRecordingsThumbnailMetadata,
            liveThumbnailMetadata,
            channelStartTime
        )
    }

    override fun showBuffering() {
        relatedContentView.resumeAdapter()
    }

    override fun isLive(): Boolean {
        return relatedContentView.isCollapsed()
    }

    /**
     * Marks content as loaded before storing it, so later applyPlayableItem or setErrorShown calls
     * can show the panel even if it stays hidden now.
     */
    override fun showRelatedContent(
        relatedContentList: List<GenericCoverItem>,
        rights: List<UserRight>?,
        liveSchedule: LiveSchedule?
    ) {
        relatedContentLoaded = true
        relatedContentView.setRelatedContent(relatedContentList, rights, liveSchedule)
        maybeShowRelatedContent()
    }

    override fun setLiveSend2TVView(playableItem: PlayableItem?) {
        send2TVPlayerView.loadCoverImage(playableItem?.getSend2TVImageUrl())
    }

    /**
     * The mode is stored and then passed to all four child views that take it.
     */
    override fun setPlayerMode(playerMode: ContentType) {
        this.playerMode = playerMode
        relatedContentView.setPlayerLocation(playerMode)
        miniguideView.setPlayerMode(this.playerMode)
        bottomPlaybackControlView.setPlayerMode(this.playerMode)
        centerPlaybackControlView.setPlayerMode(this.playerMode)
    }

    override fun setVoDSend2TVView(playableItem: PlayableItem?) {
        send2TVPlayerView.loadCoverImage(playableItem?.getSend2TVImageUrl())
        relatedContentView.pauseAdapter()
    }

    override fun showSend2TV() {
        relatedContentView.collapse()
    }

    /**
     * A null list is ignored and leaves relatedContentLoaded unchanged.
     */
    override fun setLineUp(lineUp: List<LineUpItem>?) {
        lineUp?.let {
            relatedContentLoaded = true
            relatedContentView.setLineUp(it)
            maybeShowRelatedContent()
        }
    }

    fun setForwardButtonEnabled(enabled: Boolean) {
        centerPlaybackControlView.setRightButtonEnabled(enabled)
    }

    fun setCentralControlsAndSeekbarEnabled(enabled: Boolean) {
        centerPlaybackControlView.setControlsEnabled(enabled)
    }

    override fun setMinPosition(minPositionInSeconds: Long) {
        bottomPlaybackControlView.setSeekBarMinPosition(minPositionInSeconds.secondsToMillis())
    }

    fun setCenterPlaying(playing: Boolean) {
        centerPlaybackControlView.setPlaying(playing)
    }

    fun setLifeCycleOwner(lifecycleOwner: LifecycleOwner) {
        miniguideView.setLifeCycleOwner(lifecycleOwner)
        bottomPlaybackControlView.setLifeCycleOwner(lifecycleOwner)
        relatedContentView.setLifeCycleOwner(lifecycleOwner)
    }

    /**
     * Showing the home zone sets homeZoneHidden to true, which makes canShowOverlay false until
     * resetHomeZone runs.
     */
    fun showHomeZone() {
        homeZoneView.show()
        homeZoneHidden = true
    }

    /**
     * Only acts when the related panel is expanded, collapsing it through showSend2TV.
     */
    override fun reset() {
        if (isControlsVisible()) showSend2TV()
    }

    fun isHomeZoneShown() =
        homeZoneView.isShown

    /**
     * Both duration and position arrive in seconds and are converted to milliseconds.
     */
    override fun updateProgress(duration: Long, position: Long) {
        bottomPlaybackControlView.setDurationAndPosition(duration.secondsToMillis(), position.secondsToMillis())
    }

    override fun isBingeWatching(): Boolean {
        return bottomPlaybackControlView.isSeeking()
    }

    override fun setBingeWatchingCallback(onClickListener: OnClickListener?) {
        bingeWatchingButton.setOnClickListener(onClickListener)
    }

    /**
     * A touch in the right half of this view triggers the forward action, and any other touch
     * triggers rewind.
     */
    override fun handleTouchEvent(event: MotionEvent) {
        if (ViewPositionHelper.isTouchInRightHalf(event, this)) {
            centerPlaybackControlView.clickForward()
        } else {
            centerPlaybackControlView.clickRewind()
        }
    }

    override fun hideSubtitles() {
        centerPlaybackControlView.showCenterButton()
    }

    override fun showSubtitles2() {
        centerPlaybackControlView.hideCenterButton()
    }

    /**
     * Hides the center controls, the related panel and the action panel, but leaves the bottom bar
     * and the container as they are.
     */
    override fun showEndScreen() {
        centerPlaybackControlView.hide()
        miniguideView.onPlayStop()
        relatedContentView.hide()
        hideControlsDelayed()
    }
}
