/*
 * Accepts only four-character strings: '1' followed by three of Y, N or '-', in either case.
 */
package app.privacy


internal object CcpaValidator {
    private val CCPA_PATTERN = Regex("^[1][nNyY-][nNyY-][nNyY-]$")

    fun isValid(ccpaString: String): Boolean = CCPA_PATTERN.matches(ccpaString)
}
