/*
 * Reports whether the cast player is paused and logs the answer.
 */
package com.melvero.mca.go.send2tv.utils.play

import com.google.android.gms.cast.MediaStatus
import com.melvero.mca.go.send2tv.log.Send2TVLog
import com.melvero.mca.go.send2tv.utils.getRemoteMediaClient

/**
 * With no client or media status, null is compared to the paused constant, so the result is false.
 */
internal suspend fun isPaused(): Boolean =
    (getRemoteMediaClient()?.mediaStatus?.playerState == MediaStatus.PLAYER_STATE_PAUSED).also {
        Send2TVLog.playerState { "=== $it" }
    }
