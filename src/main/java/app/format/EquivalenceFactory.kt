package app.format

import com.melvero.mca.go.R
import java.util.Locale

/**
 * The language codes that have a name of their own among the app's string resources (a string
 * resource named after the code), by resource id. Read once from R.
 */
object EquivalenceFactory {

    /** ISO 639 special codes: multiple, miscellaneous, original version, undetermined, none. */
    private val extraCodes = setOf("mul", "mis", "qaa", "org", "und", "zxx")

    private val isoCodes: Set<String> by lazy {
        Locale.getISOLanguages().toSet() + Locale.getAvailableLocales().mapNotNull {
            runCatching { it.isO3Language }.getOrNull()?.takeIf { code -> code.isNotEmpty() }
        }
    }

    private val stringNames: Map<Int, String> by lazy {
        R.string::class.java.fields.associate { it.getInt(null) to it.name }
    }

    fun languageNameKeys(): Map<Int, String> = stringNames.filterValues { it in isoCodes }

    fun extraLanguageNameKeys(): Map<Int, String> = stringNames.filterValues { it in extraCodes }
}
