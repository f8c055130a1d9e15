/*
 * Converts minutes and seconds to milliseconds and back, widening Int to Long before multiplying.
 */
package app.catalog5

fun Int.minutesToMillis() = this.toLong().minutesToMillis()
fun Long.minutesToMillis() = this * 60_000

fun Int.secondsToMillis() = this.toLong().secondsToMillis()
fun Long.secondsToMillis() = this * 1_000
@JvmName("secondsInMillis") fun secondsToMillis(seconds: Long) = seconds.secondsToMillis()

/**
 * Integer division truncates: 1_999 gives 1.
 */
fun Long.millisToSeconds() = this / 1_000
