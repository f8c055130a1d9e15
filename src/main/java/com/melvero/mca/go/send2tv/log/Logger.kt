/*
 * Declares the logging levels. The throwable overload of error delegates to the Option form, using
 * the throwable's message or an empty string.
 */
package com.melvero.mca.go.send2tv.log

import arrow.core.Option
import arrow.core.toOption

interface Logger {
    fun debug(tag: String, message: String)
    fun info(tag: String, message: String)
    fun warning(tag: String, message: String)
    fun error(tag: String, message: String = "", throwable : Option<Throwable> = Option.empty())
    fun error(tag: String, throwable: Throwable) {
        error(tag, throwable.message ?: "", throwable.toOption())
    }
}
