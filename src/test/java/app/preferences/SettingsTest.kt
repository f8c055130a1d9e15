package app.preferences

import android.app.Application
import app.config.SignedInApp
import app.preferences.viewmodels.AudioSubtitlesPreferenceViewModel
import app.preferences.viewmodels.GeneralPreferenceViewModel
import app.preferences.viewmodels.NotificationsPreferenceViewModel
import com.melvero.mca.go.application.AndroidHost.await
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.qualifier.named
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job K: the settings screens' view models as AppModule scopes them to their fragments. Ana's
 * notification interests (K5) and her default audio and subtitle languages (K7, offered from the instance's
 * LANGUAGE_ORDER) are changed, and the stand-in then holds them; the Dolby switch (K8) shows what it saved.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SettingsTest {

    private val app = SignedInApp()

    @After
    fun stop() = app.close()

    private inline fun <reified F : Any, reified V : Any> viewModelOf(): V =
        app.koin.createScope(F::class.java.name, named<F>()).get()

    @Test
    fun interestsAndTheDefaultLanguagesChangedOnTheSettingsScreensAreKept() {
        val notifications = viewModelOf<NotificationsPreferenceFragment, NotificationsPreferenceViewModel>()
        val shown = await("the interests shown") { notifications.uiState.value?.takeIf { it.instanceInterests.isNotEmpty() } }
        assertEquals(listOf(1), shown.userInterestIds)
        notifications.saveUserInterests(intArrayOf(2, 3))
        await("the interests saved") { notifications.uiState.value?.takeIf { it.result || it.manageUserInterestError } }
        assertEquals(listOf(2, 3), app.state()["interests"].map { it.asInt() })

        val languages = viewModelOf<AudioSubtitlesPreferenceFragment, AudioSubtitlesPreferenceViewModel>()
        val offered = await("the languages offered") { languages.observeUiState().value }
        assertEquals(listOf("spa", "eng", "por"), offered.audiosBeans.drop(1).map { it.iso639_2 })
        assertEquals(listOf("spa", "eng"), offered.subtitlesBeans.drop(1).map { it.iso639_2 })
        languages.onAudioSelected(offered.audiosBeans.last())
        languages.onSubtitleSelected(offered.subtitlesBeans.last())
        val held = await("the languages held") { app.state()["preferences"]["profiles"]?.get("1")?.takeIf { it.has("audio") && it.has("subtitle") } }
        assertEquals(offered.audiosBeans.last().iso639_2, held["audio"].asText())
        assertEquals(offered.subtitlesBeans.last().iso639_2, held["subtitle"].asText())

        val general = viewModelOf<GeneralPreferenceFragment, GeneralPreferenceViewModel>()
        general.onDolbyEnabledClicked(true)
        await("Dolby on") { general.state.value?.takeIf { it.isDolbyEnabled } }
        general.onDolbyEnabledClicked(false)
        await("Dolby off") { general.state.value?.takeIf { !it.isDolbyEnabled } }
    }
}
