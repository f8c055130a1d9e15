package playback

/**
 * Result of the device security (DRM/root) check with its numeric code, as AppPreferences stores
 * it. UNTESTED is the stored default until a check has run.
 */
enum class ErrorInfo(val code: Int) {
    UNTESTED(0),
    SAFE(1),
    ROOTED(2);

    /**
     * The cause as the analytics events report it.
     */
    fun cause(): String = name

    companion object {
        /**
         * A code that matches no entry maps to UNTESTED, the value read when nothing is stored.
         */
        @JvmStatic
        fun fromCode(code: Int): ErrorInfo = entries.firstOrNull { it.code == code } ?: UNTESTED
    }
}
