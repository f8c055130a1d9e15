/*
 * Base exception that turns an optional Arrow cause into a nullable Java cause.
 */
package com.melvero.mca.go.send2tv.error

import arrow.core.Option

open class Send2TVException(message: String, cause: Option<Throwable> = Option.empty()) : Exception(message, cause.orNull())
