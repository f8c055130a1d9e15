/*
 * Turns the flow's current Option into an Either, with an empty value becoming a Left
 * IllegalStateException.
 */
package com.melvero.mca.go.send2tv.utils

import kotlinx.coroutines.flow.MutableStateFlow
import arrow.core.Either
import arrow.core.Option

fun <T> MutableStateFlow<Option<T>>.either(): Either<Exception, T> =
    value.toEither { IllegalStateException("There is no value") }
