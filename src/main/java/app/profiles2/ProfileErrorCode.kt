/*
 * Profile error kinds, each tied to an integer code; fromCode returns the entry with a given code,
 * or null when none matches.
 */
package app.profiles2

enum class ProfileErrorCode(val code: Int) {
    NOT_AVAILABLE(-3001),
    NO_SELECTED_PROFILE(-3002),
    NO_VALID(-3003),
    API_ERROR(-3004),
    ANONYMOUS_USER(-3005),
    DUPLICATED_NAME(210058),
    MAX_PROFILES_REACHED(210055),
    ;

    companion object {
        fun fromCode(code: Int): ProfileErrorCode? {
            return entries.find { it.code == code }
        }
    }
}
