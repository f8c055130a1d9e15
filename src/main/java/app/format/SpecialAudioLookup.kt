/*
 * Two lookup tables that map the same five three-letter language codes to other codes.
 */
package app.format

val primaryLanguageCodes = mapOf(
    "deu" to "qtv",
    "qaa" to "qtw",
    "eng" to "qtx",
    "spa" to "qty",
    "por" to "qtz"
)

val secondaryLanguageCodes = mapOf(
    "deu" to "qcv",
    "qaa" to "qcw",
    "eng" to "qcx",
    "spa" to "qcy",
    "por" to "qcz"
)
