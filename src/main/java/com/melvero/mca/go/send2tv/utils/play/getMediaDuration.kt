/*
 * Returns the cast stream duration, or 0 when there is no remote media client, and logs it.
 */
package com.melvero.mca.go.send2tv.utils.play

import com.melvero.mca.go.send2tv.log.Send2TVLog
import com.melvero.mca.go.send2tv.utils.getRemoteMediaClient

internal suspend fun getMediaDuration(): Long =
    (getRemoteMediaClient()?.streamDuration ?: 0L).also {
        Send2TVLog.media { "=== $it ms" }
    }
