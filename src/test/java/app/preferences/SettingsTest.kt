package app.preferences

import android.app.Application
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.preference.Preference
import app.config.SignedInApp
import app.config.StandInBackend
import app.navigation.NavigationDestination
import app.navigation.NavigationItemFactory
import app.navigation.item.DrawerItem
import app.navigation.item.PrimaryDrawerItem
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ObjectNode
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.preferences.activities.PayTVPreferenceActivity
import coms.ComsWebDialogFragment
import drawer.repositories.MenuManager
import app.preferences.viewmodels.AudioSubtitlesPreferenceViewModel
import app.preferences.viewmodels.GeneralPreferenceViewModel
import app.preferences.viewmodels.NotificationsPreferenceViewModel
import com.melvero.mca.go.application.AndroidHost.await
import org.junit.After
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.qualifier.named
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The settings screens' view models as AppModule scopes them to their fragments. Ana's
 * notification interests and her default audio and subtitle languages (offered from the instance's
 * LANGUAGE_ORDER) are changed, and the stand-in then holds them; the Dolby switch shows what it saved.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SettingsTest {

    private val app = SignedInApp()

    @After
    fun stop() = app.close()

    /**
     * The scope id is the fragment's class name and its qualifier is named<F>(), so the view model
     * is resolved as it is for that fragment. The test asks for each fragment type only once.
     */
    private inline fun <reified F : Any, reified V : Any> viewModelOf(): V =
        app.koin.createScope(F::class.java.name, named<F>()).get()

    @Test
    fun interestsAndTheDefaultLanguagesChangedOnTheSettingsScreensAreKept() {
        val notifications = viewModelOf<NotificationsPreferenceFragment, NotificationsPreferenceViewModel>()
        // The wait ends only once the instance's interests have loaded, so the user's interests
        // checked next come from the same loaded state.
        val shown = await("the interests shown") { notifications.uiState.value?.takeIf { it.instanceInterests.isNotEmpty() } }
        assertEquals(listOf(1), shown.userInterestIds)
        notifications.saveUserInterests(intArrayOf(2, 3))
        await("the interests saved") { notifications.uiState.value?.takeIf { it.result || it.manageUserInterestError } }
        assertEquals(listOf(2, 3), app.state()["interests"].map { it.asInt() })

        val languages = viewModelOf<AudioSubtitlesPreferenceFragment, AudioSubtitlesPreferenceViewModel>()
        val offered = await("the languages offered") { languages.observeUiState().value }
        // The first entry of each list is left out, so only the entries after it must follow
        // LANGUAGE_ORDER: spa, eng, por for audio and spa, eng for subtitles.
        assertEquals(listOf("spa", "eng", "por"), offered.audiosBeans.drop(1).map { it.iso639_2 })
        assertEquals(listOf("spa", "eng"), offered.subtitlesBeans.drop(1).map { it.iso639_2 })
        // Picking the last entries (por for audio, eng for subtitles) gives values that are easy
        // to spot in the stored profile.
        languages.onAudioSelected(offered.audiosBeans.last())
        languages.onSubtitleSelected(offered.subtitlesBeans.last())
        // Profile "1" counts as held only when both keys are present, because the two selections
        // can be saved at different times.
        val held = await("the languages held") { app.state()["preferences"]["profiles"]?.get("1")?.takeIf { it.has("audio") && it.has("subtitle") } }
        assertEquals(offered.audiosBeans.last().iso639_2, held["audio"].asText())
        assertEquals(offered.subtitlesBeans.last().iso639_2, held["subtitle"].asText())

        val general = viewModelOf<GeneralPreferenceFragment, GeneralPreferenceViewModel>()
        // The state is awaited after each click. Switching on and then off shows that the shown
        // state follows each save.
        general.onDolbyEnabledClicked(true)
        await("Dolby on") { general.state.value?.takeIf { it.isDolbyEnabled } }
        general.onDolbyEnabledClicked(false)
        await("Dolby off") { general.state.value?.takeIf { !it.isDolbyEnabled } }
    }
}

/**
 * The privacy settings as the side menu's My account > Privacy row opens them, on an instance with the
 * coms page and the privacy settings on: a tap on the consents row opens the coms page that the gateway gives, in its
 * dialog.
 */
@RunWith(RobolectricTestRunner::class)
class ConsentsRowTest {

    private val application: Application = RuntimeEnvironment.getApplication()
    private lateinit var app: SignedInApp

    @After
    fun stop() = app.close()

    @Test
    fun theConsentsRowOpensTheComsPage() {
        // This test needs a splash sign-in against the edited backend, not the bare SignedInApp
        // that SettingsTest uses.
        app = AndroidHost.signedInAtSplash(application, backend)
        val row = (NavigationItemFactory.createMyAccountItem() as PrimaryDrawerItem).subItems
            .filterIsInstance<DrawerItem<*, *>>().first { it.getTarget() == NavigationDestination.MY_DATA_PRIVACY_PREFERENCES }
        // The row must be in MenuManager before the activity starts, because the activity picks
        // its screen from that selection.
        app.koin.get<MenuManager>().addItem(row)
        val screen = AndroidHost.open(application, Intent(application, PayTVPreferenceActivity::class.java)) as FragmentActivity
        val privacy = await("the privacy settings") { screen.supportFragmentManager.fragments.filterIsInstance<ConsentManagementPreferenceFragment>().lastOrNull() }
        // The row appears only once it is visible, which the two feature toggles turned on in
        // startBackend allow, so the click waits for that.
        await("the consents row") { privacy.findPreference<Preference>("key_consent_consents")?.takeIf { it.isVisible } }.performClick()

        await("the coms dialog") { screen.supportFragmentManager.fragments.filterIsInstance<ComsWebDialogFragment>().firstOrNull()?.dialog?.isShowing }
        assertEquals(1, ObjectMapper().readTree(backend.get("/_stub/engagement/state"))["comsRequests"].size())
    }

    companion object {
        private lateinit var backend: StandInBackend

        /** The stand-in's own data, with the coms page (and its template) and the privacy settings turned on. */
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            // The edits reach instance 33's global key values. Both toggles default to true for
            // every device, and the consent payload keeps its placeholders as literal text.
            backend = StandInBackend.withData { data ->
                val global = data.path("instances").path("33").path("keyValues").path("global") as ObjectNode
                (global.path("FEATURE_TOGGLES_BY_DEVICE") as ObjectNode).apply {
                    putObject("COMS_MFE_ENABLED").put("default", true)
                    putObject("CONSENT_MGMT_IN_SETTINGS_ENABLED").put("default", true)
                }
                global.putObject("CONSENT").putObject("CONSENT_MFE_PAYLOAD").put("lifecycle", "{{lifecycle}}").put("mode", "{{mode}}")
            }
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() = backend.close()
    }
}
