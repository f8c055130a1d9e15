/*
 * Holds the options of an audio and subtitles settings screen. It has the language lists for audio
 * and for subtitles, one selected language for each, and four features that each carry two
 * separate flags.
 */
package app.preferences.viewmodels

import language.LanguageBean

/**
 * No field has a default, so every caller must give all twelve values, usually by copying an
 * existing state.
 */
data class AudioSubtitlesUiPreferencesState(
    val audiosBeans : List<LanguageBean>,
    val audioSelected : LanguageBean,
    val subtitlesBeans : List<LanguageBean>,
    val subtitleSelected: LanguageBean,
    val isAudioDescriptionEnabled : Boolean,
    val isUserPreferenceAudioDescriptionEnabled : Boolean,
    val isClearSpeechEnabled : Boolean,
    val isUserPreferenceClearSpeechEnabled: Boolean,
    val isBingeWatchingAutoPlayEnabled : Boolean,
    val isUserPreferenceBingeWatchingAutoPlayEnabled: Boolean,
    val isHomeAutoPlayEnabled : Boolean,
    val isUserSettingHomeAutoPlayEnabled: Boolean
)
