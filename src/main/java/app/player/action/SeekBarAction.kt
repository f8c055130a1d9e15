/*
 * Sealed seek bar actions that a `when` can match exhaustively, each carrying position values as
 * Long.
 */
package app.player.action

import com.melvero.mca.gvpclient.model.app.LiveSchedule

sealed class SeekBarAction {

    data class UpdateSeekBarPosition(
        val duration: Long,
        val positionSeconds: Long,
    ) : SeekBarAction()

    /**
     * liveSchedule is nullable, so handlers must allow for a missing schedule.
     */
    data class UpdateSeekBarPositionProgress(
        val liveSchedule: LiveSchedule?,
        val positionSeconds: Long,
    ) : SeekBarAction()

    data class UpdateSeekBarTimestampMinPosition(
        val minPosition: Long,
    ) : SeekBarAction()
}
