package com.melvero.mca.go.send2tv.utils.play

import com.google.android.gms.common.api.Result
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.common.api.Status

internal class SendMessageResultCallback<R : Result>(private val message : String) : ResultCallback<Status> {

    /**
     * The early return splits the path on result.isSuccess; neither path retries or throws.
     */
    override fun onResult(result: Status) {
        if (!result.isSuccess) {
            result.toString()
            return
        }
        result.toString()
    }
}
