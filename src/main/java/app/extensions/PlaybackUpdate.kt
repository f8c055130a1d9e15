/*
 * Defines the closed set of playback UI update messages, each carrying only the values one seek
 * bar or position update needs.
 */
package app.extensions

import com.melvero.mca.gvpclient.model.app.LiveSchedule

/**
 * Sealed class to manage playback UI updates
 */
sealed class PlaybackUpdate {

    data class UpdateSeekBarTimestampProgress(val liveSchedule: LiveSchedule?, val positionSeconds: Long) : PlaybackUpdate()
    data class UpdateSeekBarTimestampMinPosition(val progress: Long) : PlaybackUpdate()

    data class UpdateSeekbarProgressByTimestamp(val timestampSeconds: Long) : PlaybackUpdate()
    data class UpdateSeekBarPosition(val duration: Long, val positionSeconds: Long) : PlaybackUpdate()
    /**
     * Holds no data, so one shared instance serves every request.
     */
    data object UpdatePlaybackPosition : PlaybackUpdate()

}
