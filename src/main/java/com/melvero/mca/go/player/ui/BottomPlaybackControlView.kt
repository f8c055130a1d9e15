/*
 * Drives the bottom playback bar: a seek bar with a time bubble, a thumbnail preview, a time label
 * and a recording button, in two display modes. For on-demand content, hosts call
 * setDurationAndPosition; the bubble then shows elapsed time and the label shows a countdown. For
 * live content, hosts call setLiveTimeRange or updateLiveSchedule; startTimeMs is then an absolute
 * time added to seek bar progress, and the label shows the programme interval. During a scrub the
 * listener sets seeking, which lets setSeekBarProgress show thumbnails. On release it snaps the
 * position to the start, the end or the seek mark, then reports it through PlaybackEvents.
 */
package com.melvero.mca.go.player.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.melvero.mca.go.R
import com.melvero.mca.go.common.widgets.progressbar.DecoratorSeekBar
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.Thumbnail
import com.melvero.mca.gvpclient.model.app.ThumbnailMetadata
import player.content.ContentType2
import player.content.isLive
import app.ui.binding.ThumbnailPlayerBinding
import app.playback.events.PlaybackEvents
import app.playback8.hapticTick
import app.playback8.isNearLiveSeconds
import androidx.media3.ui.TimeBar
import app.player.ui.TimeFormat
import app.format.formatDuration
import app.format.formatTime
import app.format.formatTimeInterval
import app.catalog5.millisToSeconds
import app.catalog5.secondsToMillis
import app.channel3.isInvisible
import app.channel3.isVisible
import app.channel3.makeGone
import app.channel3.makeInvisible
import app.channel3.makeVisible
import app.channel3.setEnabledAlpha
import app.channel3.setRecordingButton

class BottomPlaybackControlView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Inflating with attachToParent true adds the layout's views directly under this view; the
     * fields below are references into that layout.
     */
    private val binding = ThumbnailPlayerBinding.inflate(LayoutInflater.from(context), this, true)
    private val constraintLayout = binding.playerLayout
    private val timeText = binding.timeView
    private val bubbleTimeText = binding.titleView
    private val thumbnailView = binding.thumbnailPlayer
    private val seekBar = binding.seekBar
    private val recordingImage = binding.posterView

    /**
     * Added to seek bar progress to get the time shown in the bubble: 0 in on-demand mode, the
     * programme start in milliseconds in live mode.
     */
    private var startTimeMs = 0L
    /**
     * SECONDS shows durations and a remaining-time countdown; TIMESTAMP shows clock times and can
     * show the live icon. Changed by setPlayerMode, setDurationAndPosition and setLiveTimeRange.
     */
    private var timeDisplayMode = TimeFormat.SECONDS
    /**
     * True from scrub start to scrub stop; only then do scrub moves show thumbnail previews, and
     * isSeeking exposes it to hosts.
     */
    private var seeking: Boolean = false
    /**
     * Gates the thumbnail preview; set by setThumbnails and cleared by clearThumbnails.
     */
    private var hasThumbnails: Boolean = false
    /**
     * Records that the haptic tick already fired for the current snap zone, so it fires once on
     * entry rather than on every move inside it.
     */
    private var controlsShown: Boolean = false

    /**
     * When true, a live-edge position in TIMESTAMP mode leaves the bubble blank instead of showing
     * the live icon.
     */
    private var hideLiveBubble: Boolean = false

    init {
        setupListeners()
    }

    private fun setupListeners() {
        seekBar.addListener(object : TimeBar.OnScrubListener {
            override fun onScrubMove(timeBar: TimeBar, position: Long) {
                if (isVisible()) {
                    // Leaving every snap zone clears controlsShown, so re-entering one ticks
                    // again; inside a zone showControls ticks only on the first move.
                    if (!isNearMinPosition(position) &&
                        !isNearSeekMark(position) &&
                        !isNearMaxPosition(position, seekBar.maxPositionMs)
                    ) {
                        controlsShown = false
                    } else {
                        showControls()
                    }
                    // Clamped to the allowed range before driving the bubble, thumbnail and
                    // countdown; with minPositionMs 5000, a drag to 2000 displays as 5000.
                    setSeekBarProgress(position.coerceIn(seekBar.minPositionMs, seekBar.maxPositionMs))
                }
            }

            override fun onScrubStart(timeBar: TimeBar, position: Long) {
                if (isVisible()) {
                    PlaybackEvents.sendShowLineup()
                    PlaybackEvents.sendPlaybackEnded()
                    seeking = true
                    val positionRemapped =
                        position.coerceIn(seekBar.minPositionMs, seekBar.maxPositionMs)
                    // The clamped start position is passed to the seek bar as its initial mark.
                    seekBar.setSeekInitialMark(positionRemapped)
                }
                // The recording button is only made invisible during the scrub; onScrubStop
                // restores it only if it is still INVISIBLE.
                if (recordingImage.isVisible()) {
                    recordingImage.makeInvisible()
                }
            }

            override fun onScrubStop(timeBar: TimeBar, position: Long, canceled: Boolean) {
                var positionCalculated = position

                // Snap checks run in the order start, end, seek mark, so the earlier zone wins
                // where zones overlap. With duration 100000 the tolerance is 2000, and a release
                // at 1500 reports 0.
                if (isNearMinPosition(position)) {
                    positionCalculated = 0L
                } else if (isNearMaxPosition(position, seekBar.maxPositionMs)) {
                    positionCalculated = seekBar.maxPositionMs
                } else if (isNearSeekMark(position)) {
                    positionCalculated = seekBar.tickMarkPosition
                }
                PlaybackEvents.sendRetry()
                // Cleared before the progress event, and the thumbnail is hidden, so later
                // progress updates no longer show previews.
                seeking = false
                thumbnailView.makeGone()
                seekBar.clearSeekMark()
                // Reports the snapped position in seconds, unless the scrub was cancelled.
                if (!canceled) PlaybackEvents.sendProgress(positionCalculated.millisToSeconds())

                if (recordingImage.visibility == View.INVISIBLE) {
                    recordingImage.makeVisible()
                }
            }
        })

        // Each click sends the EPG event and disables the button, so further taps do nothing while
        // it stays disabled.
        recordingImage.setOnClickListener {
            PlaybackEvents.sendShowEpg()
            it.isEnabled = false
        }
    }

    // True when progress lies within 2% of the seek bar duration around the target.
    private fun DecoratorSeekBar.isNearTarget(progress: Long, rightEnd: Long): Boolean {
        // Tolerance is 2% of the bar duration. For a 600000 ms duration tol is 12000, so target 0
        // matches progress from -12000 to 12000; with duration 0 only the target itself matches.
        val tol = (getDuration() * 0.02).toLong()
        val range = rightEnd - tol .. rightEnd + tol
        return progress in range
    }

    /**
     * Targets 0, not minPositionMs, matching onScrubStop, which snaps to 0.
     */
    private fun isNearMinPosition(progress: Long): Boolean =
        seekBar.isNearTarget(progress, 0)

    private fun isNearSeekMark(progress: Long): Boolean =
        seekBar.isNearTarget(progress, seekBar.tickMarkPosition)

    private fun isNearMaxPosition(progress: Long, maxPosition: Long): Boolean =
        seekBar.isNearTarget(progress, maxPosition)

    private fun setSeekBarProgress(positionMs: Long) {
        // The preview appears only while the user scrubs and thumbnails were supplied; the bubble
        // and countdown update either way.
        if (seeking && hasThumbnails) {
            thumbnailView.run {
                makeVisible()
                setThumbnailPosition(positionMs.millisToSeconds())
                positionBubble(this, positionMs)
            }
        }
        updateTimeBubbleFromProgress(positionMs, true)
        updateRemainingTime(positionMs)
    }

    fun updateLiveSchedule(liveSchedule: LiveSchedule?, positionMs: Long) {
        // A missing schedule or id 0 hides the whole bar with GONE. Otherwise the schedule times,
        // given in seconds, are converted to milliseconds.
        if (liveSchedule == null || liveSchedule.id == 0L) {
            this.visibility = GONE_VISIBILITY
        } else {
            setLiveTimeRange(
                liveSchedule.startTime.secondsToMillis(),
                liveSchedule.endTime.secondsToMillis(),
                positionMs
            )
        }
    }

    fun setRecordingEnabled(enable: Boolean) {
        recordingImage.setEnabledAlpha(enable)
    }

    /**
     * Both this view and the inner layout are toggled, so show undoes hiding of either; hide uses
     * INVISIBLE, which keeps the layout space.
     */
    fun show() {
        this.visibility = View.VISIBLE
        requestLayout()
        constraintLayout.visibility = View.VISIBLE
        constraintLayout.requestLayout()
    }

    fun hide() {
        this.visibility = View.INVISIBLE
        constraintLayout.visibility = View.INVISIBLE
    }

    fun setRecordingButtonState(@DrawableRes recordingButtonRes: Int, isEnabled: Boolean) {
        recordingImage.setRecordingButton(recordingButtonRes, isEnabled)
    }

    private fun updateRecordingVisibility() {
        // Keeps the recording button in step with the seek bar, switching it only between visible
        // and invisible.
        if (seekBar.isVisible() && recordingImage.isInvisible()) {
            recordingImage.makeVisible()
            return
        }
        if (!seekBar.isVisible() && recordingImage.isVisible()) {
            recordingImage.makeInvisible()
        }
    }

    private fun resetTimeBubble() {
        // Clears text, icon and background so the bubble can switch between the live icon and a
        // text tooltip without leftovers.
        bubbleTimeText.apply {
            text = ""
            setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            setBackgroundResource(0)
        }
    }

    /**
     * 0 ms always prints DEFAULT_TIME, even in TIMESTAMP mode. SECONDS formats a duration and
     * TIMESTAMP a clock time; an empty clock time also falls back to DEFAULT_TIME.
     */
    private fun formatTime(timeInMs: Long): String =
        if (timeInMs == 0L)
            DEFAULT_TIME
        else if (timeDisplayMode == TimeFormat.SECONDS)
            formatDuration(timeInMs)
        else
            timeInMs.formatTime().ifEmpty { DEFAULT_TIME }

    // Centres the view over the progress position, keeping it within the seek bar edges.
    private fun positionBubble(view: View, progressValue: Long) {
        // Negative progress is treated as 0. The usable width subtracts the left padding twice,
        // and a bar narrower than that returns without moving the view.
        val progress = if (progressValue <= 0) 0L else progressValue
        val padding = seekBar.paddingLeft
        val width = seekBar.width - padding * 2
        if (width < 0) return

        // Maps progress to pixels: width 1000, duration 60000 and progress 15000 give newX 250.
        // Duration 0 gives 0.
        val newX = if (seekBar.getDuration() > 0) (progress * width).toFloat() / seekBar.getDuration() else 0f
        val halfWidth = view.width.toFloat() / 2
        val durationHalf = seekBar.getDuration() / 2f
        val finalX: Float

        // In the first half of the duration the view is centred on newX, or pinned to the left
        // edge if centring would cross it. In the second half it is pinned to the right edge when
        // less than half its width remains. For example, a 120 px view at newX 40 sits at
        // seekBar.x + padding.
        if (progress in 0L until durationHalf.toInt()) {
            finalX = if (newX > halfWidth) {
                seekBar.x + newX + padding - halfWidth
            } else {
                seekBar.x + padding
            }
        } else {
            finalX = if (width - newX < halfWidth) {
                seekBar.x + width + padding - view.width
            } else {
                seekBar.x + newX + padding - halfWidth
            }
        }
        view.x = finalX
        view.makeVisible()
    }

    private fun showLiveBubble() {
        resetTimeBubble()
        bubbleTimeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_player_live, 0, 0, 0)
    }

    private fun showBubbleText(timeDescriptionWithSeconds: String) {
        resetTimeBubble()
        bubbleTimeText.text = timeDescriptionWithSeconds
        bubbleTimeText.setBackgroundResource(R.drawable.background_time_tooltip)
    }

    private fun updateTimeBubble(positionTimestamp: Long, progress: Long, isSetByUser: Boolean = false) {
        // In TIMESTAMP mode a position near the live edge shows the live icon instead of a time,
        // or nothing if hideLiveBubble is set.
        if (timeDisplayMode == TimeFormat.TIMESTAMP && positionTimestamp.isNearLiveSeconds()) {
            if (hideLiveBubble) {
                resetTimeBubble()
            } else {
                showLiveBubble()
            }
        } else {
            var timeDescriptionWithSeconds = formatTime(positionTimestamp)
            // While the user drags inside the seek mark zone, the bubble shows the mark's time,
            // which is where onScrubStop snaps. Near the end the real time is kept, because the
            // end takes priority when snapping.
            if (isSetByUser && isNearSeekMark(progress)) {
                if(!isNearMaxPosition(progress, seekBar.maxPositionMs)) {
                    timeDescriptionWithSeconds = formatTime(startTimeMs + seekBar.tickMarkPosition)
                }
            }
            if (timeDescriptionWithSeconds.trim().isEmpty()) {
                resetTimeBubble()
            } else {
                showBubbleText(timeDescriptionWithSeconds)
            }
        }
        // Placed by seek bar progress, not by the timestamp, because positionBubble scales against
        // the bar duration.
        positionBubble(bubbleTimeText, progress)
    }

    private fun updateTimeBubbleFromProgress(progress: Long, isSetByUser: Boolean = false) {
        // Converts relative progress to the displayed time by adding startTimeMs; in SECONDS mode
        // that is 0, so progress is shown unchanged.
        updateTimeBubble(startTimeMs + progress, progress, isSetByUser)
    }

    fun isSeeking(): Boolean = seeking

    fun setDurationAndPosition(durationMs: Long, positionMs: Long) {
        // If both values are non-positive the bar is left untouched. Otherwise it switches to
        // on-demand mode with start 0, no upper clamp on scrub positions, no buffer and no seek
        // mark.
        if (durationMs <= 0 && positionMs <= 0) return
        timeDisplayMode = TimeFormat.SECONDS
        setStartTime(0)
        seekBar.maxPositionMs = Long.MAX_VALUE
        seekBar.setDuration(durationMs)
        seekBar.setPosition(positionMs)
        seekBar.setBufferedPosition(0)
        seekBar.clearSeekMark()

        updateTimeBubbleFromProgress(positionMs)
        updateRemainingTime(positionMs)
    }

    private fun showControls() {
        // The tick fires only on the transition into a snap zone; onScrubMove resets the flag on
        // leaving.
        if (!controlsShown) {
            controlsShown = true
            this.hapticTick()
        }
    }

    private fun updateRemainingTime(progressMs: Long) {
        // The countdown appears only in SECONDS mode: duration 600000 and progress 150000 show "-
        // " followed by 450000 ms formatted as a duration.
        if (timeDisplayMode == TimeFormat.SECONDS) setTimeText("- ".plus(formatDuration(seekBar.getDuration() - progressMs)))
    }

    private fun setStartTime(startTimeMs: Long) {
        this.startTimeMs = startTimeMs
    }

    private fun setTimeText(text: String) {
        timeText.apply {
            this.text = text
            makeVisible()
        }
    }

    fun setLiveTimeRange(startTimeMs: Long, endTimeMs: Long, positionMs: Long) {
        timeDisplayMode = TimeFormat.TIMESTAMP
        setStartTime(startTimeMs)
        // The seek bar computes progress from the absolute range and position. Its return value
        // places the bubble, while positionMs itself is the time the bubble shows.
        val bufferedPosition = seekBar.updateProgress(startTimeMs, endTimeMs, positionMs)
        updateRecordingVisibility()
        updateTimeBubble(positionMs, bufferedPosition)
        setTimeText(formatTimeInterval(startTimeMs, endTimeMs))
    }

    fun reset() {
        setStartTime(0L)
        seekBar.maxPositionMs = Long.MAX_VALUE
        seekBar.setDuration(0)
        seekBar.setPosition(0)
        seekBar.setBufferedPosition(0)
        seekBar.clearSeekMark()
        positionBubble(bubbleTimeText, 0)
        resetTimeBubble()
        // reset keeps the current timeDisplayMode, so the placeholder matches the last mode. The
        // recording button is removed from layout and disabled.
        setTimeText(if (timeDisplayMode == TimeFormat.TIMESTAMP) TIMESTAMP_RANGE_DEFAULT_TIME else DEFAULT_TIME)
        recordingImage.makeGone()
        recordingImage.isEnabled = false
    }

    fun setHideLiveBubble(hideLiveBubble: Boolean) {
        this.hideLiveBubble = hideLiveBubble
    }

    fun setIsFRWDBlocked(isFRWDBlocked: Boolean) {
        seekBar.setFRWDBlocked(isFRWDBlocked)
    }

    fun setLifeCycleOwner(lifecycleOwner: LifecycleOwner) {
        thumbnailView.setLifeCycleScope(lifecycleOwner.lifecycleScope)
    }

    fun setPlayerMode(mode: ContentType2?) {
        seekBar.playerMode = mode
        // A null mode clears the seek bar's mode but keeps the current display mode.
        mode?.let {
            timeDisplayMode = if (it.isLive()) TimeFormat.TIMESTAMP else TimeFormat.SECONDS
        }
    }

    fun setSeekBarMinPosition(minPositionMs: Long) {
        seekBar.minPositionMs = minPositionMs
    }

    fun clearThumbnails() {
        hasThumbnails = false
    }

    fun setThumbnails(
        vodLowQualityThumbnail: Thumbnail?,
        vodHighQualityThumbnail: Thumbnail?,
        l7dAndRecordingsThumbnailMetadata: ThumbnailMetadata?,
        liveThumbnailMetadata: ThumbnailMetadata?,
        channelStartTime: Long?,
    ) {
        // Only this flag controls whether scrubbing shows the preview; the arguments themselves
        // may be null.
        hasThumbnails = true
        thumbnailView.setThumbnails(
            vodLowQualityThumbnail,
            vodHighQualityThumbnail,
            l7dAndRecordingsThumbnailMetadata,
            liveThumbnailMetadata,
            channelStartTime,
        )
    }

    companion object {
        private const val GONE_VISIBILITY = View.GONE
        private const val DEFAULT_TIME = "00:00"
        private const val TIMESTAMP_RANGE_DEFAULT_TIME = "00:00 - 00:00"
    }
}
