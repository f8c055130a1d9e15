/*
 * Maps a nullable integer code to one of three consent states, falling back to UNDEFINED.
 */
package app.consent6

enum class ConsentStatus(val value: Int) {
    UNDEFINED(0),
    DISABLED(1),
    ENABLED(2);

    companion object {
        fun fromValue(value: Int?) =
            ConsentStatus.entries.firstOrNull { value != null && it.value == value } ?: UNDEFINED
    }
}
