package app.pin2

import android.app.Application
import app.config.SignedInApp
import app.pin4.EnablePinUseCase
import app.result.Result
import com.melvero.mca.go.application.AndroidHost.await
import com.melvero.mca.gvpclient.model.type.PinType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Ana's parental PIN, not enabled yet, set through the new-PIN dialog's enable path and her purchase PIN
 * through the purchase PIN's setup; the PIN dialog's check keeps a wrong PIN to enter again; the parental
 * PIN then changed through the PIN dialog's view model (NewPinViewModel from the start's modules), a wrong old PIN
 * refused first. What the stand-in then holds for user 1001 is checked. (A profile's create, rename and delete:
 * ProfileManagementTest, by taps.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProfilesAndPinsTest {

    private val app = SignedInApp()

    @After
    fun stop() = app.close()

    private fun parentalPin() = app.state()["pins"]["1"].asText()

    @Test
    fun aWrongPinIsRefusedAndTheRightOneChangesIt() {
        val pins = app.koin.get<NewPinViewModel>()

        pins.enablePin("2580")
        assertEquals(PinDialogState.PinChanged, await("the PIN changed") { pins.state.value.takeIf { it == PinDialogState.PinChanged } })
        assertEquals("2580", parentalPin())
        assertEquals(true, app.state()["pinStatus"].first { it["Type"].asInt() == 1 }["Enabled"].asBoolean())
        assertEquals(true, app.run { app.koin.get<EnablePinUseCase>().execute("3690", PinType.PURCHASECONTROL) }.let { it is Result.Success && it.data })
        assertEquals("3690", app.state()["pins"]["2"].asText())

        val check = app.koin.get<CheckPinViewModel>()
        check.checkPin("1111")
        assertEquals(PinStatus2.PinCleared, await("the PIN checked") { check.state.value.takeIf { it != PinStatus2.PinUnset } })
        check.checkPin("2580")
        assertEquals("2580", (await("the PIN entered") { check.state.value.takeIf { it is PinStatus2.PinEntered } } as PinStatus2.PinEntered).pin)

        pins.changePin("0000", "4826")
        assertEquals(PinDialogState.PinRejectedInvalidCredetials, await("the old PIN refused") { pins.state.value.takeIf { it is PinDialogState.PinRejectedInvalidCredetials } })
        assertEquals("2580", parentalPin())

        pins.changePin("2580", "4826")
        assertEquals(PinDialogState.PinChanged, await("the PIN changed") { pins.state.value.takeIf { it == PinDialogState.PinChanged } })
        assertEquals("4826", parentalPin())
    }
}
