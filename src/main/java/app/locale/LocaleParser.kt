package app.locale

import java.util.Locale

/**
 * Reads locale names written as language[_COUNTRY[_variant]], e.g. "es_CO" or "spa".
 */
object LocaleParser {

    /**
     * Throws IllegalArgumentException when the language part is not two or three letters or the
     * country part is not two letters or three digits.
     */
    fun parseLocale(name: String): Locale {
        val parts = name.split("_")
        val language = parts[0]
        require(language.length in 2..3 && language.all { it.isLetter() }) { "Invalid language: $name" }
        val country = parts.getOrElse(1) { "" }
        require(country.isEmpty() || (country.length == 2 && country.all { it.isLetter() }) ||
            (country.length == 3 && country.all { it.isDigit() })) { "Invalid country: $name" }
        val variant = parts.drop(2).joinToString("_")
        return Locale(language.lowercase(Locale.ROOT), country.uppercase(Locale.ROOT), variant)
    }
}
