/*
 * Maps each Send2TV error or prompt to a dialog shown on the given activity, and every call does
 * nothing when the activity is null. Most messages come from string resources through
 * getStringWithParams. Where the text names a device, formatWithArgs inserts the device name.
 * Callbacks from the caller are handed to the dialog helpers, so the caller decides what follows
 * the user's confirmation.
 */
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
import com.melvero.mca.go.R

class Send2TVPopupsImpl(
    private val activity: FragmentActivity?
) : Send2TVPopups, KoinComponent {
    override fun showConnectivityError() {
        activity?.showOptionalTitleDialog(R.string.s2tv_error_connection_title, getStringWithParams(R.string.s2tv_error_no_connectivity_message))
    }

    override fun showDifferentUserLoggedError(deviceName: String, onPositiveButtonClick: () -> Unit) {
        activity?.showPositiveDialog(getStringWithParams(R.string.s2tv_error_user_different_logged_message).formatWithArgs(deviceName), onPositiveButtonClick)
    }

    override fun showGenericError() {
        activity?.showMessageDialog(R.string.s2tv_generic_error_message)
    }

    /**
     * Shows the caller's text exactly as given, with no resource lookup or formatting.
     */
    override fun showLaunchPlayerError(errorMessage: String) {
        activity?.showPositiveDialog(errorMessage)
    }

    override fun showLogoutError(deviceName: String) {
        activity?.showOptionalTitleDialog(R.string.s2tv_error_user_disconnect_title, getStringWithParams(R.string.s2tv_error_user_disconnect_message).formatWithArgs(deviceName))
    }

    override fun showNoUserLoggedError(deviceName: String, onPositiveButtonClick: () -> Unit) {
        activity?.showPositiveDialog(getStringWithParams(R.string.s2tv_error_user_not_logged_message).formatWithArgs(deviceName), onPositiveButtonClick)
    }

    /**
     * Unlike the other prompts, this one takes a nullable DialogInterface.OnClickListener instead
     * of a Kotlin lambda.
     */
    override fun showPairingError(deviceName: String, onPositiveButtonClick: DialogInterface.OnClickListener?) {
        activity?.showOptionalTitleDialog(R.string.s2tv_error_connection_title, getStringWithParams(R.string.s2tv_error_connection_message).formatWithArgs(deviceName), onPositiveButtonClick)
    }

    override fun showPlayerError() {
        // Both title and message are passed as resource ids, so the dialog helper does the string
        // lookup.
        activity?.showTitledMessageDialog(R.string.s2tv_error_playing_title, R.string.s2tv_error_playing_message)
    }

    override fun showSend2TVDialog() {
        activity?.showSend2TVDialog()
    }
}
