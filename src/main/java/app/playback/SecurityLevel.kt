/*
 * Maps security level text to L1, L3 or UNKNOWN.
 */
package app.playback

enum class SecurityLevel(val level: String) {
    L1("L1"),
    L3("L3"),
    UNKNOWN("UNKNOWN");

    companion object {
        /**
         * Matching ignores case, so "l1" gives L1; unmatched text gives UNKNOWN.
         */
        fun fromValue(value: String): SecurityLevel {
            return entries.find { level -> level.level.equals(value, ignoreCase = true) } ?: UNKNOWN
        }
    }
}
