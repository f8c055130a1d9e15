/*
 * Exposes the global configuration's language order, its audio and subtitle languages and special
 * audio preference, plus two device feature toggles. Each value is read fresh on every access. The
 * languages are null when configuration or language order is absent, the toggles are false, and
 * the preference falls back to the audio description priority value.
 */
package app.settings

import app.config2.GvpConfigFacade
import com.melvero.mca.gvpclient.model.config.LanguageOrder
import com.melvero.mca.gvpclient.model.config.isAudioDescriptionEnabled
import com.melvero.mca.gvpclient.model.config.isClearSpeechEnabled
import com.melvero.mca.gvpclient.model.type.SpecialAudioPriorityType

interface LanguageSettings {

    /**
     * The audio and subtitle properties read this same object, so a missing language order makes
     * all three null.
     */
    val languageOrder: LanguageOrder?
        get() = GvpConfigFacade.getGlobal()?.languageOrder

    val audioLanguage: String?
        get() = GvpConfigFacade.getGlobal()?.languageOrder?.audio

    val subtitleLanguage: String?
        get() = GvpConfigFacade.getGlobal()?.languageOrder?.subtitle

    /**
     * Special audio priority according to configuration
     *
     * Defaults to SPECIAL_AUDIO_PRIORITY_AUDIO_DESCRIPTION
     */
    val specialAudioPreference: Int
        get() = GvpConfigFacade.getGlobal()?.languageOrder?.specialAudioPreference
            ?: SpecialAudioPriorityType.SPECIAL_AUDIO_PRIORITY_AUDIO_DESCRIPTION.value

    /**
     * Is Audio Description enabled by GVP.
     */
    val isAudioDescriptionEnabled: Boolean
        get() = GvpConfigFacade.getGlobal()?.featureTogglesByDevice?.isAudioDescriptionEnabled() ?: false

    /**
     * Is Clear Speech enabled by GVP.
     */
    val isClearSpeechEnabled: Boolean
        get() = GvpConfigFacade.getGlobal()?.featureTogglesByDevice?.isClearSpeechEnabled() ?: false
}
