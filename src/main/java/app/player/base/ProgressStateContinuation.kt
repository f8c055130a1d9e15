/*
 * Seekbar timestamps and the position update go to delegate calls, and every other PlaybackUpdate
 * is forwarded unchanged to progressStateSubject.
 */
package app.player.base

import app.extensions.PlaybackUpdate

internal suspend fun BasePlayerViewModelDelegate.handleProgressUpdate(update: PlaybackUpdate) {
    when {
        update is PlaybackUpdate.UpdateSeekbarProgressByTimestamp -> updateSeekBarProgressByTimestamp(update.timestampSeconds)
        update == PlaybackUpdate.UpdatePlaybackPosition -> setAutoplay()
        else -> progressStateSubject.onNext(update)
    }
}
