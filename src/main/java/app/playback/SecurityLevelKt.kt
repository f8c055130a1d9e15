/*
 * Checks that a SecurityLevel is exactly L1, giving false for L3 and UNKNOWN.
 */
package app.playback

val SecurityLevel.isL1: Boolean
    get() = this == SecurityLevel.L1
