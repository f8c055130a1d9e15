/*
 * A ConstraintLayout that implements PlayerView by inflating PlaylistControlsBinding into itself
 * and using three of its views: the playlist view as center controls, a progress bar, and the
 * thumbnail view as a mute button. Most PlayerView calls are empty or return a fixed false. The
 * only mutable state is `visible`, which setErrorShown sets and onPlayerReady clears, and which
 * isVisible reports. Progress goes from updateProgress straight to the bar, and reset clears it.
 * Thumbnail clicks and track-selection requests are not handled locally; each sends a
 * PlaybackEvents broadcast.
 */
package com.melvero.mca.go.player.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import app.actions.PopoverData
import app.player.ui.PlayerView
import app.playback.events.PlaybackEvents
import app.ui.binding.PlaylistControlsBinding
import com.melvero.mca.common.domain.player.CodecType
import com.melvero.mca.go.R
import com.melvero.mca.gvpclient.model.app.LineUpItem
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.app.Thumbnail
import com.melvero.mca.gvpclient.model.app.ThumbnailMetadata
import com.melvero.mca.gvpclient.model.app.UserRight
import com.melvero.mca.gvpclient.model.type.HomeZoneStatus
import cover.GenericCoverItem
import player.content.ContentType2
import player.content.PlaybackLocation
import util.log.PayTvLog

class PlayerUIEmbeddedPlaylistView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr),
    PlayerView {

    /**
     * Mirrors whether the center controls were last shown (setErrorShown) or hidden
     * (onPlayerReady); isVisible returns this flag rather than the View's own visibility.
     */
    private var visible: Boolean = false
    /**
     * Inflates with attachToParent true, so the layout's views become children of this view.
     * Properties initialize in declaration order, so binding must stay above the three fields that
     * read it.
     */
    private val binding: PlaylistControlsBinding =
        PlaylistControlsBinding.inflate(LayoutInflater.from(context), this, true)
    private val centerControls = binding.playlistView
    private val progressBar = binding.progressBar
    /**
     * The binding's thumbnail view serves as the volume button: setMuted swaps its image and its
     * clicks go to onVolumeClick.
     */
    private val volumeButton = binding.thumbnail

    /**
     * Runs after the property initializers above, so all binding views already exist here.
     */
    init {
        // Fixes the center controls to VOD and local playback at construction; the setPlayerMode
        // and setPlaybackLocation overrides below leave them unchanged afterwards.
        centerControls.setPlayerMode(ContentType2.VOD)
        centerControls.setPlaybackLocation(PlaybackLocation.LOCAL)

        // Starts the bar at position 0 of a duration of 100 until updateProgress supplies real
        // values.
        progressBar.setProgressAnimated(100L, 0L)

        volumeButton.setOnClickListener { this.onVolumeClick(it) }
    }

    override fun setBingeWatchingCallback(onClickListener: OnClickListener?) {

    }

    override fun setBingeWatchingEnabled(enable: Boolean) {

    }

    override fun setThumbnails(
        vodLowQualityThumbnail: Thumbnail?,
        vodHighQualityThumbnail: Thumbnail?,
        l7dAndRecordingsThumbnailMetadata: ThumbnailMetadata?,
        liveThumbnailMetadata: ThumbnailMetadata?,
        channelStartTime: Long?
    ) {

    }

    override fun setPlaybackLocation(playbackLocation: PlaybackLocation) {

    }

    override fun setPlayerMode(playerMode: ContentType2) {

    }

    /**
     * The argument is not read: a call with true or with false shows the center controls and sets
     * visible to true.
     */
    override fun setErrorShown(isErrorShown: Boolean) {
        centerControls.show()
        visible = true
    }

    /**
     * Hides the center controls. isVisible then reports false until setErrorShown is called again.
     */
    override fun onPlayerReady() {
        centerControls.hide()
        visible = false
    }

    override fun setMinPosition(minPositionInSeconds: Long) {

    }

    /**
     * Reports false whatever the value of `visible`.
     */
    override fun isControlsVisible() = false

    override fun hideControlsDelayed() {

    }

    override fun showSubtitles() {

    }

    /**
     * Derives the mute state from whether the center controls are enabled, not from the icon that
     * setMuted sets.
     */
    override fun isMuted() = centerControls.isEnabled

    override fun showSubtitles2() {
    }

    override fun hideSubtitles() {

    }

    override fun hideLoading() {

    }

    override fun isPlaying() = false

    override fun showLiveProgress(liveSchedule: LiveSchedule?, positionInSeconds: Long) {

    }

    override fun showNextItem(playableItem: PlayableItem?) {

    }

    override fun showLineUpItem(lineUpItem: LineUpItem?) {

    }

    override fun showVodItem(playableItem: PlayableItem?) {

    }

    override fun showLiveLineUp(liveSchedule: LiveSchedule?, lineUpItem: LineUpItem?) {

    }

    override fun showLiveSeek(
        liveSchedule: LiveSchedule?,
        lineUpItem: LineUpItem,
        positionSeconds: Long
    ) {

    }

    override fun isLive(): Boolean {
        return false
    }

    override fun setLineUp(lineUp: List<LineUpItem>?) {

    }

    override fun isBingeWatching() = false

    override fun isCastAvailable() = false

    /**
     * Passes duration and position to the bar unchanged, in the same order as the 100/0 call in
     * init.
     */
    override fun updateProgress(duration: Long, position: Long) {
        progressBar.setProgressAnimated(duration, position)
    }

    override fun reset() {
        progressBar.resetProgress()
    }

    override fun hideControls() {

    }

    /**
     * Does not toggle mute itself; it logs and broadcasts a zapping-start event through
     * PlaybackEvents.
     */
    private fun onVolumeClick(view: View) {
        PayTvLog.debug("try to nack")
        PlaybackEvents.sendZappingStart()
    }

    override fun showRelatedContent(
        relatedContentList: List<GenericCoverItem>,
        userRights: List<UserRight>?,
        nowLiveSchedule: LiveSchedule?
    ) {

    }

    fun setCentralControlsAndSeekbarEnabled(enabled: Boolean) {

    }

    fun setForwardButtonEnabled(enabled: Boolean) {

    }

    /**
     * Instead of opening a track picker, broadcasts a hide-channel event.
     */
    override fun showTrackSelection() {
        PayTvLog.debug("showTrackSelection()")
        PlaybackEvents.sendHideChannel()
    }

    fun showPlaylist() {

    }

    override fun isVisible() = visible

    override fun isFullScreen() = false

    override fun isAudioMuted(): Boolean {
        return false
    }

    override fun setVolumeMuted(volumeIsMuted: Boolean) {

    }

    /**
     * Changes only the button image: true selects the mute drawable and false the active-volume
     * drawable. The value isMuted returns is not affected.
     */
    override fun setMuted(mute: Boolean) {
        volumeButton.setImageResource(if (mute) R.drawable.vod_37_volume_mute else R.drawable.top_bar_65_volume_active)
    }

    fun setRecordingButton(recordingButtonRes: Int, isEnabled: Boolean) {

    }

    /**
     * Besides init, setErrorShown and onPlayerReady, this is the only place the center controls
     * are changed.
     */
    fun setPlaying(playing: Boolean) {
        centerControls.setPlaying(playing)
    }

    override fun setLiveSend2TVView(playableItem: PlayableItem?) {

    }

    override fun isPlayerReady(): Boolean {
        return false
    }

    override fun setVoDSend2TVView(playableItem: PlayableItem?) {

    }

    override fun showSend2TV() {

    }

    fun setLifeCycleOwner(it: LifecycleOwner) {

    }

    override fun setErrorVisible(isErrorShown: Boolean) {

    }

    override fun handleTouchEvent(event: MotionEvent) {

    }

    override fun showEnded() {

    }

    override fun showReplay() {

    }

    override fun hideEndScreen() {

    }

    override fun showEndScreen() {

    }

    override fun refresh() {

    }

    override fun showMessage(message: String) {

    }

    override fun showBuffering() {

    }

    override fun setAudioAndSubtitleTracks(
        audioCodecIsDolby: Boolean,
        audioCodeTrackSelected: String?,
        audioCodecTypeSelected: CodecType?,
        audioActionItemList: List<PopoverData>?,
        subtitleCodeTrackSelected: String?,
        subtitleActionItemList: List<PopoverData>?
    ) {

    }

    override fun setHomeZoneStatus(homeZoneStatus: HomeZoneStatus) {

    }

    companion object

}
