package com.melvero.mca.go.send2tv.utils.play

import com.google.android.gms.cast.MediaStatus
import com.melvero.mca.go.send2tv.utils.getRemoteMediaClient

/**
 * True only while the cast player is loading or buffering; no client or media status gives false.
 */
internal suspend fun isLoading(): Boolean =
    getRemoteMediaClient()?.mediaStatus?.let { it.playerState.let { it == MediaStatus.PLAYER_STATE_LOADING || it == MediaStatus.PLAYER_STATE_BUFFERING } } == true
