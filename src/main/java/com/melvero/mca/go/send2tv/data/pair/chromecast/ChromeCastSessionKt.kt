/*
 * Wraps the callback-based Cast sendMessage in a suspend function that serializes the JSON and
 * sends it on the custom namespace. It resumes with whether the returned Status succeeded.
 */
@file:JvmName("ChromeCastSessionKt")

package com.melvero.mca.go.send2tv.data.pair.chromecast

import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.common.api.Status
import com.melvero.mca.go.send2tv.log.Send2TVLog
import org.json.JSONObject
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

suspend fun CastSession.sendJsonMessage(json: JSONObject) = suspendCoroutine<Boolean> { continuation ->
    val message = json.toString()

    sendMessage("urn:x-cast:com.telefonica.video.cast", message)
        .setResultCallback(
            object : ResultCallback<Status> {
                override fun onResult(status: Status) {
                    Send2TVLog.d("Callback: $status", expected = "Success?: ${status.isSuccess}")
                    // The continuation is resumed once, from the single result callback.
                    continuation.resume(status.isSuccess)
                }
            }
        )
}
