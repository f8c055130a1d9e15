package com.melvero.mca.go.send2tv.utils

import b4.e_2
import b4.f_2
import b4.g_2
import b4.i_2
import b4.j_2

private const val DEFAULT_INT_VALUE = 0
private const val DEFAULT_LONG_VALUE = 0L
private const val DEFAULT_STRING_VALUE = ""

/**
 * Only String, Int and Long have a default. Any other T compiles but throws
 * IllegalArgumentException at runtime.
 */
inline fun <reified T> f_2<out T>.getOrDefault(): T =
    when (T::class) {
        String::class -> g_2.a(this) { DEFAULT_STRING_VALUE as T }
        Int::class -> g_2.a(this) { DEFAULT_INT_VALUE as T }
        Long::class -> g_2.a(this) { DEFAULT_LONG_VALUE as T }
        else -> throw IllegalArgumentException("Did not find a getOrDefault for class ${T::class.simpleName}")
    }

inline fun <T> f_2<out T>.ignoreEmpty(block: (T) -> Unit): Unit =
    when (this) {
        is e_2 -> Unit
        is i_2 -> block(f())
    }

inline fun <T> f_2<out T>.onEmpty(ifEmpty: () -> Unit): Unit =
    when (this) {
        is e_2 -> ifEmpty()
        is i_2 -> { f(); Unit }
    }

/**
 * block runs only for the j_2.b_2 case. Either way the same receiver is returned, cast back to
 * j_2<T>.
 */
inline fun <T> j_2<out T>.onFailure(block: (Throwable) -> Unit): j_2<T> {
    return when (this) {
        is j_2.b_2 -> { block(c()); this }
        is j_2.c_2 -> { c(); this }
    } as j_2<T>
}
