package app.catalog5

/**
 * Converting to Long first keeps 50_000 minutes (3_000_000_000 ms) from overflowing Int.
 */
val Int.minutesToMillis get() = this.toLong().minutesToMillis
val Long.minutesToMillis get() = this * 60_000

val Int.secondsToMillis get() = this.toLong().secondsToMillis
val Long.secondsToMillis get() = this * 1_000

/**
 * Integer division truncates, so 1_999 ms gives 1.
 */
val Long.millisToSeconds get() = this / 1_000
