/*
 * Small extension helpers over Arrow's Option and Try. They give a default chosen by type for an
 * empty option, run a callback for only one branch, and add a failure hook that returns its
 * receiver unchanged so it can sit inside a call chain.
 */
package com.melvero.mca.go.send2tv.utils

import arrow.core.None
import arrow.core.Option
import arrow.core.getOrElse
import arrow.core.Some
import arrow.core.Try

@PublishedApi internal const val DEFAULT_INT_VALUE = 0
@PublishedApi internal const val DEFAULT_LONG_VALUE = 0L
@PublishedApi internal const val DEFAULT_STRING_VALUE = ""

/**
 * T must be reified so its class can be compared at runtime. Only String, Int and Long have a
 * default; for example, an empty Option<Int> yields 0. Any other type throws, even when the option
 * holds a value.
 */
inline fun <reified T> Option<out T>.getOrDefault(): T =
    when (T::class) {
        String::class -> this.getOrElse { DEFAULT_STRING_VALUE as T }
        Int::class -> this.getOrElse { DEFAULT_INT_VALUE as T }
        Long::class -> this.getOrElse { DEFAULT_LONG_VALUE as T }
        else -> throw IllegalArgumentException("Did not find a getOrDefault for class ${T::class.simpleName}")
    }

inline fun <T> Option<out T>.ignoreEmpty(block: (T) -> Unit): Unit =
    when (this) {
        is None -> Unit
        is Some -> block(t)
    }

inline fun <T> Option<out T>.onEmpty(ifEmpty: () -> Unit): Unit =
    when (this) {
        is None -> ifEmpty()
        is Some -> { t; Unit }
    }

/**
 * block runs only for the Try.Failure case. Either way the same receiver is returned, cast back to
 * Try<T>.
 */
inline fun <T> Try<out T>.onFailure(block: (Throwable) -> Unit): Try<T> {
    return when (this) {
        is Try.Failure -> { block(exception); this }
        is Try.Success -> { value; this }
    } as Try<T>
}
