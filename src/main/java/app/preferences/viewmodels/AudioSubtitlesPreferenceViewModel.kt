/*
 * Backs an audio and subtitles preference screen by loading stored preferences and platform
 * feature flags into one nullable state flow. Each toggle handler first patches that state, then
 * persists the change and, for some, reports analytics. Loading starts lazily from observeUiState,
 * runs six lookups concurrently and publishes one complete state object. Until that object exists,
 * a handler's state patch leaves the state null, but its persist call still runs.
 */
package app.preferences.viewmodels

import analytics.browse.AnalyticsTracker
import app.player.control.PlayerResetter
import app.usecase.user.GetUserPreferenceUseCase
import app.usecase.user.SetUserPreferenceUseCase
import app.viewmodel2.BaseViewModel
import com.melvero.mca.gvpclient.model.UserPreference
import com.melvero.mca.gvpclient.model.UserPreferenceType
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import language.LanguageBean
import language3.LanguageOptions
import app.result.getOrNull
import settings.GetUserSettingHomeAutoPlayEnabledUseCase
import settings.SetDolbyEnabledCheckedUseCase
import util.log.PayTvLog

class AudioSubtitlesPreferenceViewModel(
    private val getUserPreferenceUseCase: GetUserPreferenceUseCase,
    private val setUserPreferenceUseCase: SetUserPreferenceUseCase,
    private val audiosBeans: () -> List<LanguageBean>,
    private val subtitlesBeans: () -> List<LanguageBean>,
    private val isBingeWatchingAutoPlayEnabled: () -> Boolean,
    private val isHomeAutoPlayEnabled: () -> Boolean,
    private val getUserSettingHomeAutoPlayEnabledUseCase: GetUserSettingHomeAutoPlayEnabledUseCase,
    private val setUserSettingHomeAutoPlayEnabledUseCase: SetDolbyEnabledCheckedUseCase,
    private val resetIsMuteByUserUseCase: PlayerResetter,
    private val isAudioDescriptionEnabled: () -> Boolean,
    private val isClearSpeechEnabled: () -> Boolean,
) : BaseViewModel() {

    /**
     * Null means the preferences have not been loaded yet, and observeUiState relies on that to
     * decide whether to start loading.
     */
    private val uiState = MutableStateFlow<AudioSubtitlesUiPreferencesState?>(null)

    fun observeUiState(): StateFlow<AudioSubtitlesUiPreferencesState?> {
        // The load runs in a launched coroutine, so the value stays null until it finishes, and
        // another call made in that window starts a second load.
        if (uiState.value == null) {
            loadPreferences()
        }
        return uiState.asStateFlow()
    }

    fun onAudioSelected(selectedLanguage: LanguageBean) {
        PayTvLog.d("default audio selected $selectedLanguage")
        launch {
            // The state is patched before the preference is persisted, so the screen shows the
            // choice at once; before loading completes, the safe call keeps the state null.
            uiState.value = uiState.value?.copy(audioSelected = selectedLanguage)
            updateUserPreference(selectedLanguage, UserPreferenceType.AUDIO)
            AnalyticsTracker.sendAudioConfigChanged(selectedLanguage.iso639_2)
        }
    }

    fun onSubtitleSelected(selectedLanguage: LanguageBean) {
        PayTvLog.d("default subtitle selected $selectedLanguage")
        launch {
            uiState.value = uiState.value?.copy(subtitleSelected = selectedLanguage)
            updateUserPreference(selectedLanguage, UserPreferenceType.SUBTITLE)
            AnalyticsTracker.sendSubtitlesChanged(selectedLanguage.iso639_2)
        }
    }

    fun onUserPreferenceBingeWatchingAutoPlaySelected(enabled: Boolean) {
        PayTvLog.d("onUserPreferenceBingeWatchingAutoPlaySelected enabled ${enabled}")

        launch {
            uiState.value = uiState.value?.copy(isUserPreferenceBingeWatchingAutoPlayEnabled = enabled)
            // This persists through the same use case as the language preferences, wrapping the
            // flag in the Autoplay preference type.
            setUserPreferenceUseCase.setUserPreference(UserPreference.Autoplay(enabled))
            AnalyticsTracker.sendBingeWatchingChanged(enabled)
        }
    }

    fun onUserSettingAudioDescriptionSelected(enabled: Boolean) {
        PayTvLog.d("onUserSettingAudioDescriptionSelected enabled ${enabled}")

        launch {
            uiState.value = uiState.value?.copy(isUserPreferenceAudioDescriptionEnabled = enabled)
            setUserPreferenceUseCase.setUserPreference(UserPreference.AudioDescription(enabled))
        }
    }

    fun onUserSettingClearSpeechSelected(enabled: Boolean) {
        PayTvLog.d("onUserSettingClearSpeechSelected enabled ${enabled}")

        launch {
            uiState.value = uiState.value?.copy(isUserPreferenceClearSpeechEnabled = enabled)
            setUserPreferenceUseCase.setUserPreference(UserPreference.ClearSpeech(enabled))
        }
    }


    fun onUserSettingHomeAutoPlaySelected(enabled: Boolean) {
        PayTvLog.d("onUserSettingHomeAutoPlaySelected enabled ${enabled}")

        launch {
            uiState.value = uiState.value?.copy(isUserSettingHomeAutoPlayEnabled = enabled)
            setUserSettingHomeAutoPlayEnabledUseCase(enabled)

            // Only switching home autoplay off resets the player's mute-by-user state; switching
            // it on leaves that state unchanged.
            if(!enabled) {
                resetIsMuteByUserUseCase.reset()
            }
        }
    }


    private fun loadPreferences() {
        launch {
            // coroutineScope makes the six async lookups its children, so every one must finish
            // before the state below is built.
            coroutineScope {
                val audioSelected = async { getAudioSelected() }
                val subtitleSelected = async { getSubtitleSelected() }
                val isUserPreferenceAudioDescriptionEnabled = async { isUserPreferenceAudioDescriptionEnabled() }
                val isUserPreferenceClearSpeechEnabled = async { isUserPreferenceClearSpeechEnabled() }
                val isUserPreferenceBingeWatchingAutoPlayEnabled = async { isUserPreferenceBingeWatchingAutoPlayEnabled() }
                val isUserSettingHomeAutoPlayEnabled = async{ getUserSettingHomeAutoPlayEnabledUseCase() }
                // This analytics event is sent on every load, before any of the lookups are
                // awaited.
                AnalyticsTracker.sendAudioSubtitlesSettings()
                // Each feature's availability flag is read from its lambda at this point, next to
                // the stored user value, so a flag that changes later is not picked up until
                // another load.
                uiState.value = AudioSubtitlesUiPreferencesState(
                    audiosBeans = audiosBeans(),
                    audioSelected = audioSelected.await(),
                    subtitlesBeans = subtitlesBeans(),
                    subtitleSelected = subtitleSelected.await(),
                    isAudioDescriptionEnabled = isAudioDescriptionEnabled(),
                    isUserPreferenceAudioDescriptionEnabled = isUserPreferenceAudioDescriptionEnabled.await(),
                    isClearSpeechEnabled = isClearSpeechEnabled(),
                    isUserPreferenceClearSpeechEnabled = isUserPreferenceClearSpeechEnabled.await(),
                    isBingeWatchingAutoPlayEnabled = isBingeWatchingAutoPlayEnabled(),
                    isUserPreferenceBingeWatchingAutoPlayEnabled = isUserPreferenceBingeWatchingAutoPlayEnabled.await(),
                    isHomeAutoPlayEnabled = isHomeAutoPlayEnabled(),
                    isUserSettingHomeAutoPlayEnabled = isUserSettingHomeAutoPlayEnabled.await()
                )
            }
        }
    }

    private suspend fun getAudioSelected(): LanguageBean {
        // This reads the locally cached value without contacting the backend. A failed lookup, a
        // result of another preference type, or a code that fromIso6392 cannot map all fall back
        // to noneLanguage.
        return (getUserPreferenceUseCase.getUserPreference(UserPreferenceType.AUDIO, fetchFromBackend = false)
            .getOrNull() as? UserPreference.Audio)?.let { audio ->
            LanguageOptions.fromIso6392(audio.value)
        } ?: LanguageOptions.noneLanguage()
    }

    private suspend fun getSubtitleSelected(): LanguageBean {
        return (getUserPreferenceUseCase.getUserPreference(
            UserPreferenceType.SUBTITLE,
            fetchFromBackend = false
        ).getOrNull() as? UserPreference.Subtitle)?.let {
            // Same fallback as the audio lookup: anything other than a mappable Subtitle
            // preference yields noneLanguage.
            LanguageOptions.fromIso6392(it.value)
        } ?: LanguageOptions.noneLanguage()
    }

    private suspend fun isUserPreferenceAudioDescriptionEnabled(): Boolean {
        // When the feature is unavailable, no lookup is made and the result is false.
        return if (isAudioDescriptionEnabled.invoke()) getUserPreferenceUseCase.getUserPreference(
            userPreferenceType = UserPreferenceType.AUDIO_DESCRIPTION,
            fetchFromBackend = false
        ).getOrNull().run {
            // Only a stored AudioDescription preference holding true counts as enabled; a missing
            // or failed result gives false.
            this is UserPreference.AudioDescription && value
        } else false
    }

    private suspend fun isUserPreferenceBingeWatchingAutoPlayEnabled(): Boolean {
        return if (isBingeWatchingAutoPlayEnabled.invoke()) getUserPreferenceUseCase.getUserPreference(
            userPreferenceType = UserPreferenceType.AUTOPLAY,
            fetchFromBackend = false
        ).getOrNull().run {
            // Unlike audio description and clear speech, a null result counts as enabled, so
            // autoplay defaults to on when the feature is available and nothing is stored. A
            // stored Autoplay(false) still gives false.
            this == null || (this is UserPreference.Autoplay && value)
        } else false
    }
    private suspend fun isUserPreferenceClearSpeechEnabled(): Boolean {
        return if (isClearSpeechEnabled.invoke()) getUserPreferenceUseCase.getUserPreference(
            userPreferenceType = UserPreferenceType.CLEAR_SPEECH,
            fetchFromBackend = false
        ).getOrNull().run {
            // As with audio description, a missing value or one of another type yields false.
            this is UserPreference.ClearSpeech && value
        } else false
    }

    /**
     * A language with no ISO 639-2 code is stored as "auto". For example, AUDIO with a null code
     * becomes the audio preference with value "auto". The mapping from type to preference comes
     * from toUserPreference in the UserPreference companion scope.
     */
    private suspend fun updateUserPreference(languageSelected: LanguageBean, preferenceType: UserPreferenceType) {
        setUserPreferenceUseCase.setUserPreference(
            with(UserPreference) { preferenceType.toUserPreference(languageSelected.iso639_2 ?: "auto") }
        )
    }
}
