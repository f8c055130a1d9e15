package com.melvero.mca.go.common.widgets.progressbar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import app.config2.GvpConfigFacade
import app.channel3.formatMillis
import com.melvero.mca.go.R
import util.log.PayTvLog
import player.content.ContentType2 as ContentType
import timebar.TimelineSeekBar

/**
 * A customized version of [TimelineSeekBar]. The player mode is used to enable /
 * disable the control itself: it is enabled only when the mode is not LIVE and
 * fast forward / rewind is not blocked. The control also keeps the minimum and
 * maximum positions it can be scrubbed to.
 *
 */
class DecoratorSeekBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : TimelineSeekBar(context, attrs, defStyleAttr) {
    private var frwdBlocked = false

    /**
     * Every assignment re-applies the enabled state and the colors, even when the value is
     * unchanged.
     */
    var playerMode: ContentType? = null
        set(value) {
            field = value
            applyPlayerState()
        }

    /**
     * The value is also pushed to the base class's maxSeekPosition, so the two always match.
     */
    var maxPositionMs: Long = 0
        set(value) {
            field = value
            maxSeekPosition = value
        }

    var minPositionMs: Long = 0

    private var duration = 0L

    fun getDuration(): Long = duration

    /**
     * A copy is kept because getDuration() reads this field, not the base class.
     */
    override fun setDuration(duration: Long) {
        this.duration = duration
        super.setDuration(duration)
    }

    /**
     * Allows to block long press to change timeline position on player control
     */
    fun setFRWDBlocked(value: Boolean) {
        frwdBlocked = value
        applyPlayerState()
    }

    /**
     * This behaves like setFRWDBlocked and also writes a log line.
     */
    fun setIsFRWDBlocked(isFRWDBlocked: Boolean) {
        PayTvLog.i("DecoratorSeekBar", "setIsFRWDBlocked: $isFRWDBlocked")
        setFRWDBlocked(isFRWDBlocked)
    }

    /**
     * Sets the seek initial mark on the slider.
     */
    fun setSeekInitialMark(tickMark: Long) {
        PayTvLog.i("DecoratorSeekBar", "setSeekInitialMark: $tickMark")
        tickMarkPosition = tickMark
        invalidate()
    }

    /**
     * Removes the seek initial mark from the slider (sets it to -1).
     */
    fun clearSeekMark() {
        PayTvLog.i("DecoratorSeekBar", "clearSeekMark")
        // -1 means no mark is drawn.
        tickMarkPosition = -1
        invalidate()
    }

    /**
     * Updates the duration, the maximum position and the position of the control.
     *
     * @param startTimeMs Program start time
     * @param endTimeMs Program end time
     * @param positionMs Player position
     * @return the new position value set to the seek control, or -1 when the times are invalid
     */
    fun updateProgress(
        startTimeMs: Long, endTimeMs: Long, positionMs: Long
    ): Long {
        PayTvLog.i(
            "DecoratorSeekBar",
            "updateProgress = startProgram: [${startTimeMs.formatMillis()}] " + "endProgram: [${
                endTimeMs.formatMillis()
            }] " + "playedPosition: [${positionMs.formatMillis()}]",
        )

        // Non-positive times, or a start equal to the end, hide the bar and return -1.
        if (startTimeMs > 0 && endTimeMs > 0) {
            val duration = endTimeMs - startTimeMs
            if (duration != 0L) {

                setDuration(duration)
                // The maximum is how far "now" is past the program start: a start of 1,000,000 and
                // a now of 1,600,000 give 600,000.
                maxPositionMs = GvpConfigFacade.settings.currentTimeMillis() - startTimeMs
                // Clamp the relative position to the maximum position.
                val position =
                    if (positionMs - startTimeMs - maxPositionMs >= 0) maxPositionMs
                    else positionMs - startTimeMs
                // If the program has not started or the position is before the start, the bar is
                // left unchanged. It is still shown, and that negative position is still returned.
                // Example: start 1,000,000, max 600,000, player at 1,900,000 → the relative
                // 900,000 is clamped to 600,000.
                if (position >= 0 && maxPositionMs >= 0L) {
                    setPosition(position)
                    setBufferedPosition(maxPositionMs)
                }
                if (visibility != View.VISIBLE) {
                    visibility = View.VISIBLE
                }
                return position
            }
        }
        visibility = View.GONE
        return -1L
    }

    /**
     * Returns the (playedColor, scrubberColor) pair for the current enabled state.
     */
    private fun getSeekBarColors(): Pair<Int, Int> {
        PayTvLog.i(
            "DecoratorSeekBar", "playerMode: $playerMode"
        )
        PayTvLog.i(
            "DecoratorSeekBar", "enabled: $isEnabled"
        )
        val res = resources
        // The colors depend on isEnabled, so applyPlayerState must set isEnabled before calling
        // this.
        return if (!isEnabled) {
            Pair(res.getColor(R.color.seekbar_played_disabled, null), res.getColor(R.color.seekbar_scrubber_disabled, null))
        } else {
            Pair(res.getColor(R.color.seekbar_played, null), res.getColor(R.color.seekbar_scrubber, null))
        }
    }

    /**
     * This sets the colors settings, enable the control if the player mode is not set to LIVE.
     */
    private fun applyPlayerState() {
        // A null player mode counts as not LIVE, so the bar is enabled unless fast forward /
        // rewind is blocked.
        val enabled = !frwdBlocked && playerMode != ContentType.LIVE
        PayTvLog.i("DecoratorSeekBar", "setPlayerState: playerMode: $playerMode")
        PayTvLog.i("DecoratorSeekBar", "setPlayerState: enabled: $enabled")
        isEnabled = enabled
        val (playedColor, scrubberColor) = getSeekBarColors()
        setPlayedColor(playedColor)
        // The buffered part uses the played color, so the two sections look the same.
        setBufferedColor(playedColor)
        setScrubberColor(scrubberColor)
        setUnplayedColor(resources.getColor(R.color.seekbar_unplayed, null))
    }

    companion object
}
