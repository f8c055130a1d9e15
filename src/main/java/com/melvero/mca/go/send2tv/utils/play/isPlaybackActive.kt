/*
 * Passes the possibly null remote client to the chromecast isPlaybackActive extension, which takes
 * null itself, and logs its answer.
 */
package com.melvero.mca.go.send2tv.utils.play

import com.melvero.mca.go.send2tv.log.Send2TVLog
import com.melvero.mca.go.send2tv.utils.chromecast.isPlaybackActive
import com.melvero.mca.go.send2tv.utils.getRemoteMediaClient

internal suspend fun isPlaybackActive(): Boolean =
    getRemoteMediaClient().isPlaybackActive().also {
        Send2TVLog.playerState { "=== $it" }
    }
