package com.melvero.mca.go.send2tv.utils.play

import com.melvero.mca.go.send2tv.utils.getRemoteMediaClient

/**
 * Mirrors the client's isPlaying flag; false when no client exists.
 */
internal suspend fun isPlaying(): Boolean =
    getRemoteMediaClient()?.isPlaying ?: false
