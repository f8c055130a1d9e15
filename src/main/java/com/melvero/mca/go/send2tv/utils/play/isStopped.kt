package com.melvero.mca.go.send2tv.utils.play

import com.google.android.gms.cast.MediaStatus
import com.melvero.mca.go.send2tv.utils.getRemoteMediaClient

/**
 * True when the cast player state is idle; no client or status gives false.
 */
internal suspend fun isStopped(): Boolean =
    getRemoteMediaClient()?.mediaStatus?.playerState == MediaStatus.PLAYER_STATE_IDLE
