package app.pin2

import android.app.Application
import app.config.SignedInApp
import app.di3.Qualifiers
import app.pin4.EnablePinUseCase
import app.result.Result
import com.melvero.mca.gvpclient.model.type.PinType
import profile.select.ProfileAnalyticsTracker
import app.profile.viewmodel.ProfileViewModel
import com.melvero.mca.gvpclient.model.app.Profile
import kotlinx.coroutines.CoroutineScope
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.koin.core.parameter.parametersOf
import org.robolectric.annotation.Config
import profile.avatarselector.ProfileAvatarSelectorState
import profile.avatarselector.ProfileAvatarSelectorViewModel
import profile.edit.ProfileEditUiState
import profile.edit.ProfileEditViewModel
import profile.select.ErrorDisplay

/**
 * Job I: Ana's parental PIN, not enabled yet, set through the new-PIN dialog's enable path and her purchase PIN
 * through the purchase PIN's setup (I3); the PIN dialog's check keeps a wrong PIN to enter again (K11); the parental
 * PIN then changed through the PIN dialog's view model (NewPinViewModel from the start's modules), a wrong old PIN
 * refused first; and a profile created through the profile screens' view models (an avatar that the avatar screen
 * loaded, then the name), its new name checked by the edit screen's (another profile's name refused), renamed and
 * deleted from the list. What the stand-in then holds for user 1001 is checked.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProfilesAndPinsTest {

    private val app = SignedInApp()

    @After
    fun stop() = app.close()

    private fun parentalPin() = app.state()["pins"]["1"].asText()

    private fun <T> await(read: () -> T, until: (T) -> Boolean): T = app.run {
        var value = read()
        while (!until(value)) { kotlinx.coroutines.delay(20); value = read() }
        value
    }

    @Test
    fun aWrongPinIsRefusedTheRightOneChangesItAndANewProfileIsKept() {
        val pins = app.koin.get<NewPinViewModel>()

        pins.enablePin("2580")
        assertEquals(PinDialogState.PinChanged, await({ pins.state.value }) { it == PinDialogState.PinChanged })
        assertEquals("2580", parentalPin())
        assertEquals(true, app.state()["pinStatus"].first { it["Type"].asInt() == 1 }["Enabled"].asBoolean())
        assertEquals(true, app.run { app.koin.get<EnablePinUseCase>().execute("3690", PinType.PURCHASECONTROL) }.let { it is Result.Success && it.data })
        assertEquals("3690", app.state()["pins"]["2"].asText())

        val check = app.koin.get<CheckPinViewModel>()
        check.checkPin("1111")
        assertEquals(PinStatus2.PinCleared, await({ check.state.value }) { it != PinStatus2.PinUnset })
        check.checkPin("2580")
        assertEquals("2580", (await({ check.state.value }) { it is PinStatus2.PinEntered } as PinStatus2.PinEntered).pin)

        pins.changePin("0000", "4826")
        assertEquals(PinDialogState.PinRejectedInvalidCredetials, await({ pins.state.value }) { it is PinDialogState.PinRejectedInvalidCredetials })
        assertEquals("2580", parentalPin())

        pins.changePin("2580", "4826")
        assertEquals(PinDialogState.PinChanged, await({ pins.state.value }) { it == PinDialogState.PinChanged })
        assertEquals("4826", parentalPin())

        val errors = mutableListOf<Int?>()
        val koin = app.koin
        val display = object : ErrorDisplay {
            override fun showError(message: String?, messageRes: Int?, onPositiveClick: (() -> Unit)?) { errors += messageRes }
            override fun showSnackbar(messageRes: Int) {}
            override fun showDeleteDialog(onDelete: () -> Unit) {}
            override fun showConfirmDialog(onConfirm: () -> Unit) {}
        }
        val scope = koin.get<CoroutineScope>(Qualifiers.mainScopeQualifier)
        val list = { ProfileViewModel(false, false, display, ProfileAnalyticsTracker(koin.get()), null, koin.get(), koin.get(), koin.get(), koin.get(), koin.get(), koin.get(),
            koin.get(), koin.get(), scope) }
        val profiles = list()
        val names = { app.state()["profiles"].map { it["name"].asText() } }
        // The create screen: an avatar that it loaded, then the name.
        val avatars = ProfileAvatarSelectorViewModel(display, koin.get(), false).apply { loadData() }
        val loaded = await({ avatars.state.value }) { it != null || errors.isNotEmpty() } as ProfileAvatarSelectorState.LoadAvatars
        profiles.onProfileDeleted()
        profiles.onAvatarSelected(loaded.avatars.first { it.pid == "avatar-2" })
        profiles.onProfileNameSubmitted("Leo")
        val held = await(names) { it.size > 1 || errors.isNotEmpty() }
        assertEquals(emptyList<Int?>(), errors)
        assertEquals(listOf("Ana", "Leo"), held)
        assertEquals("avatar-2", app.state()["profiles"][1]["avatarPid"].asText())

        // The edit screen's name check, then the rename and the delete from the list in modify mode.
        val edit = ProfileEditViewModel(null, display, koin.get(), koin.get { parametersOf(scope) }, scope)
        edit.cacheProfileNames(listOf(Profile(id = 1, name = "Ana"), Profile(id = 2, name = "Leo")))
        edit.validateProfileName("ana")
        assertEquals(ProfileEditUiState.UpdateErrorName(2132018513), await({ edit.getUiStateData().value }) { it != null })
        edit.validateProfileName("Leon")
        assertEquals(ProfileEditUiState.UpdateValidAndUnrepeatedName(true), await({ edit.getUiStateData().value }) { it is ProfileEditUiState.UpdateValidAndUnrepeatedName })
        val editing = list()
        val leo = await({ editing.state.value?.profileList?.firstOrNull { it.name == "Leo" } }) { it != null }!!
        editing.updateModifyState(true)
        editing.onEditProfile(leo)
        editing.onProfileNameSubmitted("Leon")
        assertEquals(listOf("Ana", "Leon"), await(names) { "Leon" in it || errors.isNotEmpty() })
        editing.onDeleteProfile(leo)
        assertEquals(listOf("Ana"), await(names) { it.size == 1 || errors.isNotEmpty() })
    }
}
