/*
 * Turns each playback progress update into the matching seek bar action and posts it on
 * seekBarEvents. Any other kind of update is logged as a warning and dropped.
 */
package app.player3

import app.extensions.PlaybackUpdate
import app.player.action.SeekBarAction
import util.log.PayTvLog

/**
 * Maps playback progress updates onto seek bar actions on seekBarEvents. Unknown updates are only
 * logged.
 */
internal suspend fun PlayerViewModel.playerProgressStateHandler(playbackUpdate: PlaybackUpdate) {
    when (playbackUpdate) {
        is PlaybackUpdate.UpdateSeekBarTimestampMinPosition -> {
            seekBarEvents.postValue(SeekBarAction.UpdateSeekBarTimestampMinPosition(playbackUpdate.progress))
        }

        is PlaybackUpdate.UpdateSeekBarTimestampProgress -> {
            // Both branches post the same progress action. The embedded branch first emits a live
            // text visibility update, and only while channelGuide reports that it is playing.
            if (!playerSession.isEmbeddedMode) {
                seekBarEvents.postValue(SeekBarAction.UpdateSeekBarPositionProgress(playbackUpdate.liveSchedule, playbackUpdate.positionSeconds))
            } else {
                if (channelGuide.isPlaying()) {
                    emitEmbeddedLiveTextVisibilityUpdate()
                }
                seekBarEvents.postValue(SeekBarAction.UpdateSeekBarPositionProgress(playbackUpdate.liveSchedule, playbackUpdate.positionSeconds))
            }
        }

        is PlaybackUpdate.UpdateSeekBarPosition -> {
            seekBarEvents.postValue(SeekBarAction.UpdateSeekBarPosition(playbackUpdate.duration, playbackUpdate.positionSeconds))
        }

        else -> {
            // The update itself is written into the message so the dropped value can be read in
            // the log.
            PayTvLog.tag(logTag).w("Unsupported playback event: $playbackUpdate")
        }
    }
}
