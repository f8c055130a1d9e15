package app.privacy

import Sq.n_2

internal object CcpaValidator {
    /**
     * Exactly four characters: '1', then three of Y, N or '-' in either case.
     */
    private val CCPA_PATTERN = n_2("^[1][nNyY-][nNyY-][nNyY-]$")

    fun isValid(ccpaString: String): Boolean = CCPA_PATTERN.d(ccpaString)
}
