package com.melvero.mca.go.common.widgets.progressbar

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ProgressBar
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule
import com.melvero.mca.gvpclient.model.app.isEmpty
import com.melvero.mca.gvpclient.model.type.isOnGoing
import app.config2.GvpConfigFacade
import util.log.PayTvLog

/**
 * The ProgramProgressBar widget helps handle mainly two scenarios: Live and Recordings.
 * In these cases the progress ranges from 0% to 100%.
 *
 * Recordings are treated as programs also, for their progress the recording start time and recording end
 * time defines the range in which the progress moves. And the current time defines the actual progress.
 */
class ProgramProgressBar(context: Context, attrs: AttributeSet?) :
    ProgressBar(context, attrs) {
    private fun computeAndSetProgress(time: Long, duration: Long, animated: Boolean): Int {
        // A duration of zero or less returns 0 and leaves the progress and the visibility
        // unchanged.
        if (duration <= 0) {
            return 0
        }
        // Integer math, multiplied before dividing: 1,500 of 6,000 gives 25. Times past the
        // duration give more than 100.
        val progress = (100 * time / duration).toDouble().toInt()
        // A negative result keeps the current progress, but the bar is still shown and the
        // negative value is returned.
        if (progress >= 0) {
            if (animated) {
                // The animator goes through setProgress, so contentDescription is not updated on
                // this path.
                val progressAnimator = ObjectAnimator.ofInt(this, "progress", progress)
                progressAnimator.duration = 500
                progressAnimator.interpolator = DecelerateInterpolator()
                progressAnimator.start()
            } else {
                setProgressValue(progress)
            }
        }
        if (visibility != View.VISIBLE) {
            visibility = View.VISIBLE
        }
        return progress
    }

    private fun setProgressValue(progress: Int) {
        setProgress(progress)
        // The percentage is exposed as text for accessibility.
        contentDescription = progress.toString()
    }

    fun resetProgress() = setProgressValue(0)

    /**
     * Computes the progress percentage based on event time and total duration.
     * If the time or the duration is not positive, the View is hidden and 0 is returned.
     */
    fun setProgressByTime(time: Int, duration: Int): Int {

        // INVISIBLE keeps the bar's space in the layout, unlike GONE.
        if (duration > 0 && time > 0) {
            return computeAndSetProgress(time.toLong(), duration.toLong(), false)
        } else {
            visibility = View.INVISIBLE
            return 0
        }
    }

    /**
     * This displays the Live progress, it assumes that the input data is not empty, otherwise
     * the View is hidden.
     */
    fun showLiveProgress(liveProgram: LiveSchedule?): Int =
        updateLiveProgress(liveProgram, GvpConfigFacade.settings.currentTimestamp(), false)

    fun updateLiveProgress(
        liveProgram: LiveSchedule?, progressTimestamp: Long, animated: Boolean
    ): Int {

        // A null or empty schedule hides the bar and returns -1.
        if (liveProgram == null || liveProgram.isEmpty()) {
            visibility = View.INVISIBLE
            return -1
        }

        val liveProgramEndTime: Long = liveProgram.endTime
        val liveProgramStartTime: Long = liveProgram.startTime
        val duration = liveProgramEndTime - liveProgramStartTime

        // At or after the end time, progress is pinned to 100.
        return if (progressTimestamp >= liveProgramEndTime) {
            computeAndSetProgress(duration, duration, animated)  // Completed 100%
        } else {
            computeAndSetProgress(
                progressTimestamp - liveProgramStartTime, duration, animated
            )
        }
    }

    fun showRecordingProgress(recordingSchedule: PVRRecordingSchedule?, animated: Boolean): Int {
        // Only ongoing recordings get a bar. A missing start or end, or a zero length, hides it
        // and returns -1.
        if (recordingSchedule == null || !recordingSchedule.pvrStateType.isOnGoing()) {
            visibility = View.INVISIBLE
            return -1
        } else if (recordingSchedule.startTime == 0L || recordingSchedule.endTime == 0L || recordingSchedule.endTime - recordingSchedule.startTime == 0L) {
            visibility = View.INVISIBLE
            return -1
        }

        val duration = recordingSchedule.endTime - recordingSchedule.startTime
        return computeAndSetProgress(
            GvpConfigFacade.settings.currentTimestamp() - recordingSchedule.startTime, duration, animated
        )
    }

    fun showLiveProgressAt(liveProgram: LiveSchedule?, progressTimestamp: Long) {
        updateLiveProgress(liveProgram, progressTimestamp, false)
    }

    fun setProgressAnimated(duration: Long, position: Long) {
        PayTvLog.i(
            "ProgramProgressBar",
            "setProgressAnimated: duration: $duration position: $position"
        )
        // If only the position is positive, the duration is not positive, so the call returns 0
        // and changes nothing.
        if ((duration > 0 || position > 0)) {
            computeAndSetProgress(position, duration, true)
        }
    }

    companion object
}
