/*
 * Forwards each Logger level to the matching android.util.Log call, as a single object shared by
 * all callers.
 */
package com.melvero.mca.go.send2tv.log

import android.util.Log
import arrow.core.None
import arrow.core.Option
import arrow.core.Some

object AndroidLogger : Logger {

    override fun debug(tag: String, message: String) {
        Log.d(tag, message)
    }

    override fun info(tag: String, message: String) {
        Log.i(tag, message)
    }

    override fun warning(tag: String, message: String) {
        Log.w(tag, message)
    }

    override fun error(tag: String, message: String, throwable: Option<Throwable>) {
        // Some passes its throwable so Log prints the stack trace, while None logs the message
        // alone.
        when(throwable){
            is Some -> Log.e(tag, message, throwable.t)
            is None -> Log.e(tag, message)
        }
    }

}
