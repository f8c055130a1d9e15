package app.catalog5

/**
 * Utility for sanitizing friendly names to remove invalid characters.
 */
object FriendlyNameSanitizer {
    /**
     * Sanitize friendly name by removing invalid characters
     */
    fun sanitizeFriendlyName(friendlyName: String): String {
        // This class is negated, so every character not listed is removed, including accented
        // letters and tabs. "Café\tTV" becomes "CafTV".
        val regex = "[^a-zA-Z0-9@·#\$%\\-.<>\\\\^_`{|}~&',/:;=¿?\\[\\]+ ]".toRegex()
        return friendlyName.replace(regex, "")
    }
}
