/*
 * Inline helpers for timing, null checks and build type.
 */
package app.playback3

/**
 * Monotonic, so only differences between values mean anything.
 */
@Suppress("NOTHING_TO_INLINE")
inline fun nowMillis(): Long = (System.nanoTime() / 1_000_000L)

@Suppress("NOTHING_TO_INLINE")
inline fun <T> T.isNotNull(): Boolean = this != null

@Suppress("NOTHING_TO_INLINE")
inline fun isRelease(): Boolean = "release".equals("RELEASE", ignoreCase = true)
