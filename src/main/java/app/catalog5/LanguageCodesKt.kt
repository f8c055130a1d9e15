package app.catalog5

/**
 * Extension function to easily convert a bibliographic language code to terminology code.
 * @return The terminology equivalent if applicable, otherwise the original code
 */
fun String.toTerminologyCode(): String {
    // Delegates to LanguageCodes, so unknown codes come back unchanged.
    return LanguageCodes.toTerminologyCode(this)
}
