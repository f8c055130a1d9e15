package com.melvero.mca.go.send2tv.utils.play

import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.melvero.mca.go.send2tv.utils.getRemoteMediaClient

/**
 * Runs block with the current remote client and returns null, without calling it, when there is
 * none.
 */
private suspend fun launchToMain(block: (RemoteMediaClient) -> Unit): Unit? =
    getRemoteMediaClient()?.let { client -> block(client) }
