/*
 * Language choice for a picker: a display name, an ISO 639-2 code defaulting to "auto", and a
 * checked flag.
 */
package language

data class LanguageBean(
    val displayLanguage: String?,
    val iso639_2: String? = "auto",
    var isChecked: Boolean = false
) {
    override fun toString(): String =
        "LanguageBean(" +
                "displayLanguage=$displayLanguage, " +
                "iso639_2=$iso639_2, " +
                "isChecked=$isChecked)"
}
