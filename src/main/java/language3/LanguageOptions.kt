package language3

import com.melvero.mca.go.R
import app.format.findIso3LanguageCode
import app.format.getLanguageName
import app.format.toIso3LanguageCode
import app.playback8.PlayerTrackMapper
import app.resources.getString
import language.LanguageBean

/**
 * Builds the language picker lists for audio and subtitle tracks.
 */
object LanguageOptions {

    /**
     * - Transform audio into a LanguageBean Object
     *
     * - The "none" language option is always placed first
     */
    fun audioLanguages(audios: List<String>?): MutableList<LanguageBean> {
        val languagesList = audios
            ?.asSequence()
            ?.map { audio ->
                audio.trim()
            }
            ?.mapNotNull { audio ->
                val isNotDetected = with(PlayerTrackMapper) { audio.isUndeterminedLanguage() }
                // A track value can hold several codes separated by "|"; findIso3LanguageCode
                // chooses among them.
                val languageCodes = audio.split("|")

                // Undetermined languages keep their raw value
                val codeOrValue = if (isNotDetected) audio else languageCodes.findIso3LanguageCode()

                // Tracks whose code is null or blank are dropped from the list.
                if (!codeOrValue.isNullOrBlank())
                    fromIso6392(codeOrValue)
                else
                    null
            }
            ?.toMutableList()
            ?: mutableListOf()
        // Inserted at index 0 even for null or empty input, so the list always has at least the
        // none option.
        languagesList.add(0, noneLanguage())

        return languagesList
    }

    /**
     * - Transform subtitle into a LanguageBean Object
     *
     * - The "none" language option is always placed first
     */
    fun subtitleLanguages(subtitles: List<String>?): MutableList<LanguageBean> {
        val languagesList = subtitles
            ?.asSequence()
            ?.map { subtitle ->
                subtitle.trim()
            }
            ?.mapNotNull { subtitle ->
                val isNoneLanguage = "zxx".equals(subtitle, ignoreCase = true)
                val isUndeterminedLanguage = with(PlayerTrackMapper) { subtitle.isUndeterminedLanguage() }
                val languageCodes = subtitle.split("|")

                // "zxx" and undetermined languages keep their raw value
                val codeOrValue = if (isNoneLanguage || isUndeterminedLanguage)
                    subtitle
                else
                    languageCodes.findIso3LanguageCode()

                // Only a null code drops a subtitle; unlike audio, blank values are not filtered.
                codeOrValue?.let { fromIso6392(it) }
            }
            ?.toMutableList()
            ?: mutableListOf()
        languagesList.add(0, noneLanguage())

        return languagesList
    }

    fun fromIso6392(iso6392: String): LanguageBean {
        val langCode = iso6392.toIso3LanguageCode()

        return LanguageBean(
            displayLanguage = langCode.getLanguageName(),
            iso639_2 = langCode
        )
    }

    /**
     * Carries no language code: the bean's default one ("auto") marks it.
     */
    fun noneLanguage(): LanguageBean {
        return LanguageBean(
            displayLanguage = getString(R.string.label_none_language)
        )
    }
}
