/*
 * Reads a field declared on the receiver's own class, not its superclasses, and wraps lookup
 * errors in a Try failure.
 */
package com.melvero.mca.go.send2tv.utils

import arrow.core.Try

fun <T> Any.fieldValue(fieldName: String): Try<T> =
    Try { javaClass.getDeclaredField(fieldName).apply { isAccessible = true }[this] as T }
