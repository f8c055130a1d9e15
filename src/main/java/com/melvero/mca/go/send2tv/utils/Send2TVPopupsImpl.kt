package com.melvero.mca.go.send2tv.utils

import android.content.DialogInterface
import androidx.fragment.app.FragmentActivity
import com.melvero.mca.go.send2tv.ui.common.showSend2TVDialog
import com.melvero.mca.go.send2tv.utils.interfaces.Send2TVPopups
import app.channel3.showMessageDialog
import app.channel3.showOptionalTitleDialog
import app.channel3.showPositiveDialog
import app.channel3.showTitledMessageDialog
import app.format.formatWithArgs
import org.koin.core.component.KoinComponent
import app.resources.getStringWithParams

/**
 * activity is nullable. Every method silently does nothing when it is null.
 */
class Send2TVPopupsImpl(
    private val activity: FragmentActivity?
) : Send2TVPopups, KoinComponent {
    override fun showConnectivityError() {
        activity?.showOptionalTitleDialog(2132018646, getStringWithParams(2132018650))
    }

    override fun showDifferentUserLoggedError(deviceName: String, onPositiveButtonClick: () -> Unit) {
        // deviceName is substituted into the resolved string through formatWithArgs.
        activity?.showPositiveDialog(getStringWithParams(2132018653).formatWithArgs(deviceName), onPositiveButtonClick)
    }

    override fun showGenericError() {
        activity?.showMessageDialog(2132018657)
    }

    override fun showLaunchPlayerError(errorMessage: String) {
        activity?.showPositiveDialog(errorMessage)
    }

    override fun showLogoutError(deviceName: String) {
        activity?.showOptionalTitleDialog(2132018655, getStringWithParams(2132018654).formatWithArgs(deviceName))
    }

    override fun showNoUserLoggedError(deviceName: String, onPositiveButtonClick: () -> Unit) {
        activity?.showPositiveDialog(getStringWithParams(2132018656).formatWithArgs(deviceName), onPositiveButtonClick)
    }

    override fun showPairingError(deviceName: String, onPositiveButtonClick: DialogInterface.OnClickListener?) {
        // Uses the same title id as showConnectivityError. A null listener is passed through as
        // is.
        activity?.showOptionalTitleDialog(2132018646, getStringWithParams(2132018645).formatWithArgs(deviceName), onPositiveButtonClick)
    }

    override fun showPlayerError() {
        activity?.showTitledMessageDialog(2132018652, 2132018651)
    }

    override fun showSend2TVDialog() {
        activity?.showSend2TVDialog()
    }
}
