/*
 * True when the receiver's custom data sets requestingPin but not pinRequested; no client, status
 * or data gives false.
 */
package com.melvero.mca.go.send2tv.utils.play

import com.melvero.mca.go.send2tv.log.Send2TVLog
import com.melvero.mca.go.send2tv.utils.getRemoteMediaClient

internal suspend fun isRequeringPin(): Boolean =
    getRemoteMediaClient()?.mediaStatus?.customData?. let { json ->
        Send2TVLog.media { json.toString() }
        // optBoolean treats absent keys as false.
        val requestingPin = json.optBoolean("requestingPin")
        val pinRequested = json.optBoolean("pinRequested")
        requestingPin && !pinRequested
    } ?: false
