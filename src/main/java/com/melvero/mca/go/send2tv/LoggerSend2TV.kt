/*
 * Interface whose default methods route send-to-TV logging to Send2TVLog; implementers inherit the
 * logging without writing any code.
 */
package com.melvero.mca.go.send2tv

import arrow.core.Option

import com.melvero.mca.go.send2tv.log.Send2TVLog

interface LoggerSend2TV {

    fun log(instance: Any) = Send2TVLog.log(instance)

    fun log(message: String) {

    }

    fun log(error: Throwable) {

    }

    fun log(message: String, error: Option<Throwable>) {
        Send2TVLog.log(error)
    }

    fun logInfo(message: String) {

    }

    fun logWarning(message: String) {

    }

}

private const val TAG_SEND2TV = "send2tv"
