/*
 * A ConstraintLayout that implements PlayerView for a live player: it inflates
 * HomeZonePlayerBinding into itself, sends programme and progress calls to the miniguide, and
 * sends size and visibility calls to the home-zone player view. showVodItem, showLiveLineUp,
 * showLiveProgress and showLiveSeek update the miniguide's content. showSubtitles shows the
 * miniguide and showNextItem hides it. showLineUpItem hides the home-zone view through
 * refreshHomeZone, and stopHomeZone shows it again. isLive is always true, most other PlayerView
 * calls are empty, and the class keeps no state of its own beyond the binding's views.
 */
package com.melvero.mca.go.player.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import app.actions.PopoverData
import app.channel3.formatTimestamp
import app.channel3.makeInvisible
import app.channel3.makeVisible
import app.player.ui.PlayerView
import app.playback.events.PlaybackEvents
import app.playback8.isNearLive
import app.ui.binding.HomeZonePlayerBinding
import com.melvero.mca.common.domain.player.CodecType
import com.melvero.mca.gvpclient.model.app.LineUpItem
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.app.Thumbnail
import com.melvero.mca.gvpclient.model.app.ThumbnailMetadata
import com.melvero.mca.gvpclient.model.app.UserRight
import com.melvero.mca.gvpclient.model.app.log
import com.melvero.mca.gvpclient.model.type.HomeZoneStatus
import cover.GenericCoverItem
import player.content.ContentType2
import player.content.PlaybackLocation
import util.log.PayTvLog

class PlayerUIEmbeddedView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr),
    PlayerView {

    /**
     * attachToParent is true, so the inflated views become children of this layout during
     * construction.
     */
    private val binding =
        HomeZonePlayerBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Every miniguide update below goes through this reference to the binding's miniguide.
     */
    private var miniguide = binding.miniguide

    /**
     * Resolved on first access, from onFinishInflate, setVideoSize, stopHomeZone or
     * refreshHomeZone. The binding is already inflated by then, so the lookup always finds the
     * view.
     */
    private val homeZoneView: HomeZonePlayerView by lazy {
        binding.playerView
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

    override fun setErrorShown(isErrorShown: Boolean) {

    }

    override fun onPlayerReady() {

    }

    override fun setMinPosition(minPositionInSeconds: Long) {

    }

    override fun isControlsVisible() = false

    override fun hideControlsDelayed() {

    }

    /**
     * Makes the miniguide visible; showNextItem reverses this.
     */
    override fun showSubtitles() {
        PayTvLog.debug("try to nack")
        miniguide.makeVisible()
    }

    override fun isMuted() = false

    override fun showSubtitles2() {
    }

    override fun hideSubtitles() {

    }

    override fun hideLoading() {

    }

    override fun isPlaying() = false

    override fun showLiveProgress(
        liveSchedule: LiveSchedule?,
        positionInSeconds: Long
    ) {
        // Forwards the nullable schedule and the position in seconds as they are; what happens
        // with a null schedule is up to the miniguide.
        miniguide.updateProgress(liveSchedule, positionInSeconds)
    }

    override fun showNextItem(playableItem: PlayableItem?) {

        PayTvLog.debug("try to nack")
        // Hides the miniguide that showSubtitles makes visible.
        miniguide.makeInvisible()
    }

    /**
     * Any item, including null, hides the home-zone view through refreshHomeZone.
     */
    override fun showLineUpItem(lineUpItem: LineUpItem?) {
     refreshHomeZone()
    }

    override fun showVodItem(playableItem: PlayableItem?) {
        // The log() extension formats the item for debug output only.
        PayTvLog.debug("play: ${playableItem.log()}")
        miniguide.showPlayable(playableItem)
    }

    override fun showLiveLineUp(liveSchedule: LiveSchedule?, lineUpItem: LineUpItem?) {
        PayTvLog.debug("${liveSchedule.log()} ${lineUpItem.log()}")
        miniguide.showLiveProgram(liveSchedule)
    }

    override fun showLiveSeek(
        liveSchedule: LiveSchedule?,
        lineUpItem: LineUpItem,
        positionSeconds: Long
    ) {
        // Logs the target position formatted as a timestamp, together with the item and schedule.
        PayTvLog.debug("seekTo: ${lineUpItem.log()} ${liveSchedule.log()} ${positionSeconds.formatTimestamp()}")

        // Updates the miniguide only when the position is near live and a schedule exists. A seek
        // further back, or one with a null schedule, is only logged.
        if(positionSeconds.isNearLive() && liveSchedule != null) {
            miniguide.showLiveInfo(liveSchedule, lineUpItem)
        }
    }

    /**
     * Always true, so callers treat this view as showing live content.
     */
    override fun isLive(): Boolean {
        return true
    }

    override fun setLineUp(lineUp: List<LineUpItem>?) {

    }

    override fun isBingeWatching() = false

    override fun isCastAvailable() = false

    /**
     * Android calls this only after the view has been inflated from XML. When the view is created
     * in code, the text views stay as laid out until setVideoSize hides them.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        PayTvLog.debug("onFinishInflate()")

        homeZoneView.hideTextViews()
    }

    override fun updateProgress(duration: Long, position: Long) {

    }

    override fun reset() {

    }

    override fun hideControls() {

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
     * Broadcasts a hide-channel event instead of showing track selection.
     */
    override fun showTrackSelection() {
        PayTvLog.debug("showTrackSelection()")
        PlaybackEvents.sendHideChannel()
    }

    /**
     * Uses View visibility: only VISIBLE counts, so INVISIBLE and GONE both return false.
     */
    override fun isVisible() = visibility == VISIBLE

    override fun isFullScreen() = false

    override fun isAudioMuted(): Boolean {
        return false
    }

    override fun setVolumeMuted(volumeIsMuted: Boolean) {

    }

    override fun setMuted(mute: Boolean) {

    }

    fun setRecordingButton(recordingButtonRes: Int, isEnabled: Boolean) {

    }

    fun setPlaying(playing: Boolean) {

    }

    override fun setLiveSend2TVView(playableItem: PlayableItem?) {

    }

    override fun showSend2TV() {

    }

    override fun setVoDSend2TVView(playableItem: PlayableItem?) {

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

    override fun isPlayerReady() = false

    /**
     * Shows the home-zone view that refreshHomeZone hides.
     */
    fun stopHomeZone() {
        PayTvLog.debug("try to nack")
        homeZoneView.show()
    }

    /**
     * Hides the home-zone view; showLineUpItem calls this for every line-up item.
     */
    fun refreshHomeZone() {
        PayTvLog.debug("try to nack")
        homeZoneView.hide()
    }

    /**
     * Changes the existing layout params in place; the values are pixels or the LayoutParams
     * constants. For example, setVideoSize(1280, 720) sets the home-zone view to 1280 by 720, and
     * passing -1 would mean MATCH_PARENT.
     */
    fun setVideoSize(videoWidth: Int, videoHeight: Int) {
        homeZoneView.layoutParams.width = videoWidth
        homeZoneView.layoutParams.height = videoHeight
        // Hides the text views again each time the size changes, just as onFinishInflate does
        // after inflation.
        homeZoneView.hideTextViews()
    }

}
